package oracle.imt.lib.base;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

/**
    Panel with 3D borders.
    
    The border (see constructor) is drawn around all the contents; the panel reports it through its Insets.
 */
public class ReflexPanel extends Container
{
    public static final String RCS_ID = "$Header: /private/source/ade/src/java/lib/base/ReflexPanel.java,v 1.3.10.1 2004/09/30 20:46:39 jdoe Exp $";
    
    /**
     * Create a panel with given border width and a standard gray color.
     * @param raised is the border raised or sunken
     */
    public ReflexPanel(boolean raised, int border)
    {
        this(raised, border, new Color(168, 168, 168));
    }
    
    /**
     * Create a panel with given border width and color.
     * @param raised is the border raised or sunken
     */
    public ReflexPanel(boolean raised, int border, Color color)
    {
        m_raised = raised;
        m_border = border;
        m_color = color;
    }
    
    public void update(Graphics g)
    {
        // Skips AWT's default background clear before painting, which avoids flicker.
        paint(g);
    }

    public void paint(Graphics g)
    {
        g.setColor(m_color);
        // Each pass draws one pixel ring further in; a border of 3 draws three nested rectangles.
        for (int i = 0; i < m_border; i++)
            g.draw3DRect(i, i, getSize().width - 2*i - 1, getSize().height - 2*i - 1, m_raised);

        super.paint(g);
    }
    
    /**
     * Insets equal to the border keep layouts from placing children over it.
     */
    public Insets getInsets()
    {
        return new Insets(m_border, m_border, m_border, m_border);
    }

    public Dimension getPreferredSize()
    {
        final Dimension d = super.getPreferredSize();
        // Never smaller than the border on both sides.
        return d.width >= m_border*2 && d.height >= m_border*2 ?  d : getMinimumSize();
    }
    
    public Dimension getMinimumSize()
    {
        return new Dimension(m_border*2, m_border*2);
    }

    private boolean m_raised;
    private int m_border;
    private Color m_color;
}

/*
 * Models one whiteboard shape (stroke, rectangle, oval, eraser mark or stamp) by its type, colour,
 * two points, thickness and issuer, and rasterizes it into an int ARGB pixel buffer addressed by
 * an offset, a row length (scan) and a row count. draw dispatches on the type to drawLine,
 * drawRect, drawOval or drawImage; all but drawImage build on drawPoint, which stamps a clipped
 * filled disc. Stamp pixels come from two static tables shared by every element, filled by
 * setStampImage and addImage before stamps are drawn. getRect gives the area a shape covers, and
 * drawRubbered paints an XOR outline on a Graphics for previews.
 */
package oracle.imt.dscodec.cube;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.PixelGrabber;
import java.util.Hashtable;

import oracle.imt.dscodec.renderer.IElement;
import oracle.imt.dscodec.renderer.IWhiteboardRenderer;
import oracle.imt.lib.screen.IScreen;

/**
 * This class defines Whiteboard elements (shapes).
 */
public final class Element  implements IElement {

    /** Element's line thickness; for stamps, the stamp id. */
    private int      m_thickness;

    /** Element's color. */
    private Color    m_color = Color.black;

    /** Element's type: Rect, Oval... */
    private int      m_type;


       /** Element's coordinate. */
    private Point   m_begin;
    /** Element's coordinate. */
    private Point   m_end;

    /** unique sequence number of issuer source */
    private int     m_issuerId = -1;

    private IScreen m_drawingSurface;

    /**
     * Shared by all instances and keyed by Integer stamp id: m_imagesImages holds the source Image
     * used by drawRubbered and is filled only by addImage, while m_imagesProcessed holds pixel
     * arrays laid out as width, height, then width*height ARGB values row by row.
     */
    private static final Hashtable m_imagesImages = new Hashtable();
    private static final Hashtable m_imagesProcessed = new Hashtable();
    /**
     * Reused by every getRect call, so a returned rectangle changes on the next call; getShape
     * hands out a copy instead.
     */
    private final Rectangle m_rect = new Rectangle();
    /**
     * When non-null these take precedence over the shared tables for this element; setType and
     * setThickness clear them.
     */
    private int[] m_img_data;
    private Image m_img;
    
    public Element(int type, Color color, Point begin, Point end, int thickness, int issuerId) {
        init(type, color, begin, end, thickness, issuerId);
    }

    /**
     * Goes through init, so the new element gets its own Point objects while sharing the source's
     * drawing surface.
     */
    public Element(Element el) {
        init(el.m_type,el.m_color , el.m_begin, el.m_end, el.m_thickness, el.m_issuerId);
        m_drawingSurface = el.m_drawingSurface;
    } // constructor

    public int getIssuerId()
    {
        return m_issuerId;
    } // getIssuerId


    final public void setIssuerId(int issuerId) {
        m_issuerId = issuerId;
    } // setIssuerId

    public final int getType() {
        return m_type;
    } // getType


    final public void setDrawingSurface(IScreen screen)
    {
        if(m_drawingSurface != screen) {
            m_drawingSurface = screen;
        }
    } // setDrawingSurface

    /**
     * False when the bounds have zero width or height; for example, a stamp whose id has no
     * registered pixels keeps all-zero bounds.
     */
    public final boolean canBeDrawn() {
        Rectangle rect = getRect();

        if(rect.width == 0 || rect.height == 0)
            return false;
        return true;
    } // canBeDrawn

    public final void setType(int type) {
        m_type = type;
        m_img_data = null;
        m_img = null;
    } // setType

    public final Point getBegin() {
        return m_begin;
    } // getBegin

    public final Point getEnd() {
        return m_end;
    } // getEnd

    /**
     * Treats the image as a horizontal strip of square stamps h pixels tall: a 96x32 image yields
     * w/h = 3 stamps stored under ids 0, 1 and 2, and columns left over when w is not a multiple
     * of h are dropped. An interrupted grab returns without touching the table.
     */
    public static final void setStampImage(Image stamps) {
        int w = stamps.getWidth(null);
        int h = stamps.getHeight(null);
        int[] pixels = new int[w * h];
        PixelGrabber pg = new PixelGrabber(stamps, 0, 0, w, h, pixels, 0, w);
        try { pg.grabPixels(); } catch (InterruptedException e) { return; }

        int nStamps = w / h;
        for (int i = 0; i < nStamps; i++) {
            int [] pxs = new int[h * h + 2];
            pxs[0] = h;
            pxs[1] = h;
            for (int iy = 0; iy < h; iy++)
                System.arraycopy(pixels, i * h + iy * w, pxs, iy * h + 2, h);
            m_imagesProcessed.put(new Integer(i), pxs);
        } // for
    } // setStampImage
    
    /**
     * Grabs straight into slot 2 onward so the array carries its own width and height; an existing
     * key is replaced in both tables, including ids filled by setStampImage.
     */
    public static final void addImage(int key, Image im) {
        int w = im.getWidth(null);
        int h = im.getHeight(null);
        int[] pixels = new int[w * h + 2];
        pixels[0] = w;
        pixels[1] = h;
        PixelGrabber pg = new PixelGrabber(im, 0, 0, w, h, pixels, 2, w);
        try { pg.grabPixels(); } catch (InterruptedException e) { return; }
        Integer k = new Integer(key);
        m_imagesProcessed.put(k, pixels);
        m_imagesImages.put(k, im);
    } // addImage

    /**
     * These move the element's own points, which init copied, so the caller's Point objects are
     * untouched.
     */
    public void setNewBegin(Point p){
        m_begin.setLocation(p);
    }


    public void setNewBegin(int x, int y){
        m_begin.move(x,y);
    } // setNewbegin

    public void setNewEnd(Point p){
        m_end.setLocation(p);
    }


    public void setNewEnd(int x, int y){
        m_end.move(x,y);
    } // setNewEnd

    public void setThickness(int th) {
        m_thickness = th;
        m_img_data = null;
        m_img = null;
    } // setThickness

    public int getThickness() {
        return m_thickness;
    } // getThickness

    public void setColor(Color c) {
        m_color = c;
    } // setColor

    public Color getColor(){
        return m_color;
    } // getColor

    public static final int mixRGB(int bg, Color fg) {
        return mixRGB(bg, fg.getRed(), fg.getGreen(), fg.getBlue());
    } // mixRGB(int, Color);

    /**
     * Averages each channel of the background with the foreground and forces full alpha: black
     * 0xFF000000 mixed with (255,255,255) gives 127 per channel, 0xFF7F7F7F.
     */
    public static final int mixRGB(int bg, int fgRed, int fgGreen, int fgBlue) {
        return 0xFF000000 |
            (((((bg >> 16) & 0xFF) + fgRed) / 2) << 16) |
            (((((bg >> 8) & 0xFF) + fgGreen) / 2) << 8) |
            (((bg & 0xFF) + fgBlue) / 2);
    } // mixRGB(int, int, int, int)

    /**
     * H takes priority over T, so "HT" maps to SansSerif, and a code with neither letter maps to
     * Serif.
     */
    public static final String codeToFontFamily(String code) {
        if (code.indexOf('H') >= 0)
            return "SansSerif";
        if (code.indexOf('T') >= 0)
            return "Monospaced";
        return "Serif";
    } // codeToFontFamily

    /**
     * Flags combine, so "BI" gives BOLD | ITALIC.
     */
    public static final int codeToFontType(String code) {
        int style = 0;
        if (code.indexOf('B') >= 0)
            style |= Font.BOLD;
        if (code.indexOf('I') >= 0)
            style |= Font.ITALIC;
        return style;
    } // codeToFontType

    public boolean isIssuedBy(int sourceId) {
        return m_issuerId == sourceId;
    } // isIssuedBy

    public void draw(int[] data, int offs, int scan, int height){
        switch(m_type) {
        // Brush, line and eraser are drawn as free strokes; a zero-length stroke becomes a single
        // dot so it stays visible.
        case IWhiteboardRenderer.WHITEBOARD_BRUSH:
        case IWhiteboardRenderer.WHITEBOARD_LINE:
        case IWhiteboardRenderer.WHITEBOARD_ERASER:
            if(m_begin.equals(m_end)) {
                drawPoint(data, offs, scan, height, m_begin, m_thickness, m_color);
            } else {
                drawLine(data, offs, scan, height, m_begin, m_end, m_thickness, m_color);
            } // if
            break;

        case IWhiteboardRenderer.WHITEBOARD_RECT:
            drawRect(data, offs, scan, height, m_begin, m_end, m_thickness, m_color);
            break;

        case IWhiteboardRenderer.WHITEBOARD_OVAL:
            drawOval(data, offs, scan, height, m_begin, m_end, m_thickness, m_color);
            break;

        case IWhiteboardRenderer.WHITEBOARD_STAMP:
            // stamp: m_thickness holds the stamp id
            final int[] stamp = getStampById(m_thickness);
            if (stamp != null) {
                // The stamp is centred on m_end: a 32x32 stamp with m_end (100,50) starts at
                // (84,34).
                drawImage(data, offs, scan, height, stamp, m_end.x - stamp[0]/2, m_end.y - stamp[1]/2, m_color);
            }
            break;
        default:
            break;
        }
    } // draw(data, offs, scan, height)

    public void drawRubbered(Graphics g){
        if(m_color != null){
            g.setColor(m_color);
        }
        // XOR against white means a second identical call erases the outline, which suits a
        // rubber-band preview; setPaintMode at the end restores normal painting.
        g.setXORMode(Color.white);

        switch(m_type) {
        // Brush, rectangle and line all preview as their bounding box; eraser and unknown types
        // draw nothing.
        case IWhiteboardRenderer.WHITEBOARD_BRUSH:
        case IWhiteboardRenderer.WHITEBOARD_RECT:
        case IWhiteboardRenderer.WHITEBOARD_LINE:
            int w = Math.abs(m_begin.x - m_end.x);
            int h = Math.abs(m_begin.y - m_end.y);
            int x = Math.min(m_begin.x,m_end.x);
            int y = Math.min(m_begin.y, m_end.y);
            g.drawRect(x, y, w, h);
            break;

        case IWhiteboardRenderer.WHITEBOARD_OVAL:
            w = Math.abs(m_begin.x - m_end.x) / 2;
            h = Math.abs(m_begin.y - m_end.y) / 2;
            x = (m_begin.x + m_end.x)/2;
            y = (m_begin.y + m_end.y)/2;
            g.drawOval(x - w, y - h, 2 * w, 2 * h);
            break;

        case IWhiteboardRenderer.WHITEBOARD_STAMP:
            // Stamps registered only through setStampImage have no Image, so nothing is previewed
            // for them.
            final Image im = getImageById(m_thickness);
            if (im != null) {
                g.drawImage(im, m_end.x - im.getWidth(null)/2,
                m_end.y - im.getHeight(null)/2, null);
            }
            break;
        default:
            break;
        } // switch

        g.setPaintMode();
    }

    public Rectangle getRect(){
        int x=0, y=0, w=0, h=0;
        // Every type but stamp is grown by the thickness on each side, so wide strokes stay inside
        // the box.
        int pixelWidth = m_thickness;

        switch(m_type) {
        case IWhiteboardRenderer.WHITEBOARD_BRUSH:
        case IWhiteboardRenderer.WHITEBOARD_RECT:
        case IWhiteboardRenderer.WHITEBOARD_LINE:
            // Line (10,20)-(30,5) with thickness 3 gives x 10, y 5, w 20, h 15, and bounds (7, 2,
            // 26, 21) after padding.
            w = Math.abs(m_begin.x - m_end.x);
            h = Math.abs(m_begin.y - m_end.y);
            x = Math.min(m_begin.x,m_end.x);
            y = Math.min(m_begin.y,m_end.y);

            w = Math.abs(m_begin.x - m_end.x);
            h = Math.abs(m_begin.y - m_end.y);
            x = Math.min(m_begin.x,m_end.x);
            y = Math.min(m_begin.y,m_end.y);
            break;

        case IWhiteboardRenderer.WHITEBOARD_STAMP:
            final int[] stamp = getStampById(m_thickness);
            // A missing stamp leaves all four values zero.
            if (stamp != null) {
                w = stamp[0];
                h = stamp[1];
                x = m_end.x - w / 2;
                y = m_end.y - h / 2;
            }
            break;
        default:
            // Types other than brush, rectangle, line and stamp use the centred half-extent box,
            // matching the oval drawn by drawOval.
            w = Math.abs(m_begin.x - m_end.x) / 2;
            h = Math.abs(m_begin.y - m_end.y) / 2;
            x = (m_begin.x + m_end.x)/2;
            y = (m_begin.y + m_end.y)/2;
            x -= w;
            y -= h;
            w += w;
            h += h;
            break;
        }

        if (m_type != IWhiteboardRenderer.WHITEBOARD_STAMP)
            m_rect.setBounds(x - pixelWidth, y - pixelWidth, w + 2 * pixelWidth, h + 2 * pixelWidth);
        else
            m_rect.setBounds(x, y, w, h);
        return m_rect;
    }

    public Shape getShape(){
        return new Rectangle(getRect());
    }

    /**
     * Only brush strokes from the same issuer chain, and only when the next one starts where this
     * one ends.
     */
    public boolean isContinuedBy(IElement el){
        boolean res = false;
        if(el.isIssuedBy(m_issuerId) && el instanceof Element){
            res = ((Element)el).m_type == m_type;
            if(res){
                res = m_type == IWhiteboardRenderer.WHITEBOARD_BRUSH;
            }

            if(res){
                res = ((Element)el).m_begin.equals(m_end);
            }
        }

        return res;
    }

    /**
     * Matches on issuer and type only; points, colour and thickness are not compared.
     */
    public boolean isEqualTo(IElement el){
        boolean res = false;

        if(el.isIssuedBy(m_issuerId) && el instanceof Element){
            res = ((Element)el).m_type == m_type;
            if(res){
                res = true;
            }
        }

        return res;
    }

    protected void init(int type, Color color, Point begin, Point end, int
    thickness, int
    issuerId){
        m_type = type;
        m_color = color;
        m_thickness = thickness;
        // Copies so that later moves through setNewBegin or setNewEnd do not alter the caller's
        // points.
        m_begin = new Point(begin);
        m_end = new Point(end);
        m_issuerId = issuerId;
    }

    /**
     * Returns null when nothing is registered under num; draw and getRect then skip the stamp.
     */
    private final int[] getStampById(int num) {
        if (m_img_data != null) return m_img_data;
        final Integer key = new Integer(num);
        return (int[])m_imagesProcessed.get(key);
    } // getStampById

    private Image getImageById(int num) {
        if (m_img != null) return m_img;
        final Integer key = new Integer(num);
        return (Image)m_imagesImages.get(key);
    }

    /**
     * pic holds width and height in its first two slots and pixels from slot 2; picOffs advances
     * for every source pixel, clipped or not, so rows stay aligned. Pixels outside columns
     * 0..scan-1 or rows 0..height-1 are skipped.
     */
    private void drawImage(int[] data, int offs, int scan, int height, int[] pic,
        int x, int y, Color color) {
        int w = pic[0], h = pic[1];

        int colorRed = 0, colorGreen = 0, colorBlue = 0;
        if (color != null) {
            colorRed = color.getRed();
            colorGreen = color.getGreen();
            colorBlue = color.getBlue();
        } // if

        offs += y * scan;
        int absY = y;
        int picOffs = 2;
        for (int j = 0; j < h; ++j, offs += scan, ++absY) {
            int absX = x;
            for (int i = 0; i < w; ++i, ++absX, ++picOffs) {
                if ((absX >= 0) && (absX < scan) && (absY >= 0) && (absY < height)) {
                    int dataPos = offs + absX;
                    // Pixels equal to -1, opaque white, are treated as transparent; every other
                    // pixel takes the element colour, black when it has none.
                    if (pic[picOffs] == -1)
                        continue;
                    data[dataPos] = 0xFF000000 | (colorRed << 16) | (colorGreen << 8) | colorBlue;
                } // if
            } // for (i)
        } // for (j)
    } // drawImage

    /**
     * Walks one quadrant in two passes and mirrors each point into all four. The first pass steps
     * x out from the centre and computes y on the ellipse, stopping where y would fall by more
     * than one pixel per step; the second steps y from 0 to the last y reached and computes x,
     * filling the steep part. For w 10 and h 5, i = 0 gives t = (int)(10 * 0.5 + 0.5) = 5, the top
     * of the oval.
     */
    private void drawOval(int[] data, int offs, int scan, int height, Point begin, Point end, int thickness, Color color){
        int w = Math.abs(begin.x-end.x) / 2;
        int h = Math.abs(begin.y-end.y) / 2;
        int x = (begin.x + end.x) / 2;
        int y = (begin.y + end.y) / 2;
        double hh = h * h;
        double ww = w * w;
        double h_w = ((double)h) / w;
        double w_h = ((double)w) / h;

        int t_l = h;
        for (int i = 0; i <= w; i++) {
            int t = (int) (Math.sqrt(ww - i*i) * h_w + 0.5);
            if (t_l - t > 1)
                break;
            t_l = t;
            drawPoint(data, offs, scan, height, x+i, y+t, thickness, color);
            drawPoint(data, offs, scan, height, x+i, y-t, thickness, color);
            drawPoint(data, offs, scan, height, x-i, y+t, thickness, color);
            drawPoint(data, offs, scan, height, x-i, y-t, thickness, color);
        }

        for (int i = 0; i <= t_l; i++) {
            int t = (int) (Math.sqrt(hh - i*i) * w_h + 0.5);
            drawPoint(data, offs, scan, height, x+t, y+i, thickness, color);
            drawPoint(data, offs, scan, height, x+t, y-i, thickness, color);
            drawPoint(data, offs, scan, height, x-t, y+i, thickness, color);
            drawPoint(data, offs, scan, height, x-t, y-i, thickness, color);
        }

    }

    private final void drawRect(int[] data, int offs, int scan, int height, Point begin, Point end, int thickness, Color color) {
        int w = Math.abs(begin.x - end.x);
        int h = Math.abs(begin.y - end.y);
        int x = Math.min(begin.x,end.x);
        int y = Math.min(begin.y,end.y);

        // Top and bottom rows include both corners; the side loops stop one short of y + h because
        // the bottom corners are already drawn.
        for(int i = x; i <= x + w; i++) {
            drawPoint(data, offs, scan, height, i, y, thickness, color);
            drawPoint(data, offs, scan, height, i, y + h, thickness, color);
        } // for(x-array)

        for(int i = y; i < y + h; i++) {
            drawPoint(data, offs, scan, height, x, i, thickness, color);
            drawPoint(data, offs, scan, height, x + w, i, thickness, color);
        } // for(y-array)
    }

    /**
     * Steps one pixel at a time along the longer axis, adding a float increment to the other
     * coordinate and truncating it; both ends are drawn. From (0,0) to (4,2) it plots (0,0),
     * (1,0), (2,1), (3,1), (4,2). draw calls it only for distinct points, because equal points
     * would divide zero by zero.
     */
    private final void drawLine(int[] data, int offs, int scan, int height, Point begin, Point end, int thickness, Color color){
        if(Math.abs(begin.x - end.x) > Math.abs(begin.y - end.y)) {
            float y = begin.y;
            float dy = ((float)(end.y - begin.y)) / Math.abs(begin.x - end.x);
            int dx, x=begin.x;
            if(begin.x < end.x) dx=1; else dx=-1;
            for(;x != end.x + dx;x+=dx) {
                drawPoint(data, offs, scan, height, x, (int)y, thickness, color);
                y += dy;
            } // for(x)
        } else {
            float x = begin.x;
            float dx = ((float)(end.x - begin.x)) / Math.abs(end.y - begin.y);
            int dy, y=begin.y;
            if(begin.y < end.y) dy=1; else dy=-1;
            for(;y != end.y + dy;y+=dy) {
                drawPoint(data, offs, scan, height, (int)x, y, thickness, color);
                x += dx;
            } // for(y)
        } // if(|dx| > |dy|)
    }

    private final void drawPoint(int[] data, int offs, int scan, int height, Point p, int thickness, Color color){
        drawPoint(data, offs, scan, height, p.x, p.y, thickness, color);
    } // drawPoint

    /**
     * Fills the pixels of a thickness-by-thickness square around (x, y) whose squared offset from
     * the centre is at most thickness*thickness/4 in integer arithmetic. Thickness 1 sets one
     * pixel; thickness 3 gives RR 2, so even the corners (offset sum 2) pass and a full 3x3 block
     * is set; thickness 0 or less sets nothing. A null colour paints black, and off-buffer pixels
     * are clipped.
     */
    private final void drawPoint(int[] data, int offs, int scan, int height, int x, int y, int thickness, Color color){

        x -= thickness/2;
        y -= thickness/2;

        int RR = thickness * thickness / 4;
        offs += y * scan;
        int dataPos;
        int absY = y;
        int colorRed = 0, colorGreen = 0, colorBlue = 0;
        if (color != null) {
            colorRed = color.getRed();
            colorGreen = color.getGreen();
            colorBlue = color.getBlue();
        } // if
        for(int j = 0; j < thickness; j++,offs += scan, ++absY) {
            int ry = j - thickness/2;
            ry *= ry;

            int absX = x;
            for(int i = 0; i < thickness; i++, ++absX) {
                int rx = i - thickness/2;
                rx *= rx;
                if(rx + ry <= RR) {
                    if ((absX >= 0) && (absX < scan) && (absY >= 0) && (absY < height)) {
                        dataPos = offs + absX;
                        data[dataPos] = 0xFF000000 | (colorRed << 16) | (colorGreen << 8) | colorBlue;
                    } // if
                }
            } // for(i)
        } // for(j)
    }

    private final void setPixel(int[] data, int offs, int scan, int height, int x, int y, Color color){

        if ((x >= 0) && (x < scan) && (y >= 0) && (y < height)) {
            int pos = offs + x;
            data[pos] = color.getRGB();
        } // if

    }
} // class Element

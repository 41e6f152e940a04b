/*
 * Decodes one whiteboard packet from a data stream and applies it to the renderer given at
 * construction. Every packet starts with a type byte and a four-byte client id. Shape types then
 * carry a fixed 12-byte body that becomes an Element added to the renderer, while clear-all and
 * undo carry no body and call the renderer directly. receiveData returns the bytes consumed and
 * throws IllegalStateException when that exceeds the caller's length; an unknown type consumes
 * only the five header bytes.
 */
package oracle.imt.dscodec.cube;

import java.awt.Color;
import java.awt.Point;
import java.io.DataInputStream;
import java.io.IOException;

import oracle.imt.dscodec.renderer.IWhiteboardRenderer;

public class WhiteboardParser {

    private IWhiteboardRenderer m_renderer;

    public WhiteboardParser(IWhiteboardRenderer renderer) {
        this.m_renderer = renderer;
    }

    public int receiveData(int length, DataInputStream ist)
            throws IOException
    {
        int len;
        byte type = ist.readByte();
        int clientId = ist.readInt();
        len = 1 + 4;
        switch (type) {
            case IWhiteboardRenderer.WHITEBOARD_BRUSH:
            case IWhiteboardRenderer.WHITEBOARD_RECT:
            case IWhiteboardRenderer.WHITEBOARD_OVAL:
            case IWhiteboardRenderer.WHITEBOARD_LINE:
            case IWhiteboardRenderer.WHITEBOARD_STAMP:
            case IWhiteboardRenderer.WHITEBOARD_ERASER:
                // Shape types fall through into readWhiteboardCommand, whose switch ignores them
                // and adds 0.
                len += readWhiteboardElement(ist, type, clientId);
            case IWhiteboardRenderer.WHITEBOARD_CLEAR_ALL:
            case IWhiteboardRenderer.WHITEBOARD_UNDO:
                len += readWhiteboardCommand(ist, type, clientId);
                break;
            default:
                break;
        } //switch
        // The check runs after the bytes are read and any element added, so the stream has already
        // advanced.
        if (len > length) {
            throw new IllegalStateException("Invalid whiteboard packet");
        }
        return len;
    }

    private final int readWhiteboardElement(DataInputStream ist, int type, int clientId)
        throws IOException
    {
        int begin_x, begin_y, end_x, end_y, thickness, color_r, color_g, color_b;
        begin_x = ist.readShort();
        begin_y = ist.readShort();
        end_x = ist.readShort();
        end_y = ist.readShort();
        color_r = ist.readByte() & 0xFF;
        color_g = ist.readByte() & 0xFF;
        color_b = ist.readByte() & 0xFF;
        Color color = new Color(color_r, color_g, color_b);
        // Read signed, so a byte above 127 becomes negative; for stamps this value is the stamp
        // id.
        thickness = ist.readByte();
        if (type == IWhiteboardRenderer.WHITEBOARD_ERASER) {
            color = Color.white;
        }
        if (type == IWhiteboardRenderer.WHITEBOARD_STAMP) {
            // For stamps, the element's end becomes the midpoint of the two sent points and its
            // begin the sent end point: sent (10,10) and (30,50) give begin (30,50) and end
            // (20,30), the stamp's centre.
            int nb_x = (begin_x + end_x) / 2;
            int nb_y = (begin_y + end_y) / 2;
            begin_x = nb_x;
            begin_y = nb_y;
        }
        Point begin = (type == IWhiteboardRenderer.WHITEBOARD_STAMP) ? new Point(end_x, end_y) : 
            new Point(begin_x, begin_y);
        Point end = (type == IWhiteboardRenderer.WHITEBOARD_STAMP) ? new Point(begin_x, begin_y) : 
            new Point(end_x, end_y);
        final Element element = new Element(type, color, begin, end, thickness, clientId);
        m_renderer.add(element);
        // Four shorts, three colour bytes and the thickness byte.
        return (4 * 2 + 3 + 1);
    }

    private final int readWhiteboardCommand(DataInputStream ist, int type, int clientId)
        throws IOException
    {
        switch (type) {
            case IWhiteboardRenderer.WHITEBOARD_CLEAR_ALL:
                m_renderer.clearDrawing();
                break;
            case IWhiteboardRenderer.WHITEBOARD_UNDO:
                m_renderer.undo(clientId);
                break;
        } // switch
        return 0;
    }
}

package oracle.imt.lib.region;

import oracle.imt.lib.base.DynamicIntArray;

/**
 * A horizontal band [top, bottom) holding a sorted list of half-open x intervals, stored flat as
 * left/right pairs in m_scans, so scan i sits at indices 2*i and 2*i+1.
 */
public class ScanLine {
    int top;                    // top y-coordinate of scanline (inclusive)
    int bottom;                 // bottom y-coordinate of scanline (exclusive)
    DynamicIntArray m_scans;    // x-coordinates of scans
    /**
     * Cached backing array of m_scans; any call that can reallocate m_scans must be followed by
     * prepare_data() before getLeft/getRight/setLeft/setRight are used.
     */
    int[] m_data;               // local cache
    /**
     * Output buffer for merge operations; swapStorages() exchanges it with m_scans so no new array
     * is allocated per combine.
     */
    private DynamicIntArray m_result =
            new DynamicIntArray(); // temporary scans list

    /** Level description.
     */
    private final static int DEBUG_NONE = 0;
    private final static int DEBUG_FATAL = 1;
    private final static int DEBUG_ERROR = 2;
    private final static int DEBUG_DEBUG = 3;
    private final static int DEBUG_MAXIMUM = 4;
    
    /** Debug Level.
     */
    private final static int DEBUG_LEVEL = DEBUG_FATAL;

    /** Create empty scanline. */
    public ScanLine() {
        m_scans = new DynamicIntArray();
    }

    public ScanLine(int capacity) {
        m_scans = new DynamicIntArray(capacity);
    }

    public ScanLine(int top, int bottom) {
        setTop(top);
        setBottom(bottom);
        m_scans = new DynamicIntArray();
    }

    /** @return x coord of the left-most edge on scanline. */
    public final int getMostLeft () {
        prepare_data();

        int len = getScanNum();
        if (len > 0)
            return getLeft(0);
        else
            return -1;
    }

    /** @return x coord of the right-most edge on scanline.  */
    public final int getMostRight () {
        prepare_data();

        int len = getScanNum();
        if (len > 0)
            return (getRight(len - 1));
        else
            return -1;
    }

    public final void normalize() {

        // TODO: normalize empty scans
    }

    public final boolean equalScans(ScanLine scan) {

        // here m.b. check if boths top or bottom = empty, so not
        // processed

        normalize();
        scan.normalize();
        return m_scans.equals(scan.m_scans);
    }

    public final boolean equals(ScanLine scan) {
        return ((top == scan.top) && (bottom == scan.bottom) && equalScans(scan));
    }

    public final boolean equals(Object obj) {
        if (obj instanceof ScanLine)
            return equals((ScanLine)obj);
        return false;
    }

    public final int hashCode() {
        normalize();
        int res = 31 * top + bottom;
        for (int i = 0; i < m_scans.size(); i++)
            res = 31 * res + m_scans.get(i);
        return res;
    }

    public final boolean isEmpty() {
        return ((top == bottom) || (m_scans.size() == 0));
    }

    /** Make this scanline empty; top and bottom are kept. */
    public final void clear() {
        m_scans.clear();
    }

    /** Copy scanline object. */
    public final void copy(ScanLine acopy) {
        top = acopy.top;
        bottom = acopy.bottom;
        m_scans.copy(acopy.m_scans);
    }

    private final int internalGetScanNum() {
        return m_scans.size() / 2;
    }


    /** @return number of scans on scanline. */
    public int getScanNum() {
        return internalGetScanNum();
    }
    

    /** @return scan object on scan scanline in scan. */
    public Scan getScan(int i, Scan scan) {
        int pos;

        pos = i * 2;
        scan.x1 = m_scans.get(pos);
        scan.x2 = m_scans.get(++pos);
        return scan;
    }

    /** Test if point <i>x</i> hit any scans on scanline. */
    public boolean isHit(int x) {
        prepare_data();
        for (int pos = 0; pos < getScanNum(); pos++)
            if (getLeft(pos) <= x && getRight(pos) > x)
                return true;
        return false;
    }

    /** Add scan to scanline, merging it (boolean OR) with the existing scans.
     * @param left      left x coord of scan.
     * @param right     right x coord of scan.
     **/

    public void addScan(int left, int right) {
        // Room for every existing pair plus the new one, so the merge into m_result does not grow
        // mid-way.
        m_result.ensureCapacity(m_scans.size() + 2);

        int tleft, tright, len = internalGetScanNum();
        prepare_data();

        // Bounds of the current coverage; -1 marks an empty scanline, so x coordinates are
        // expected to be non-negative.
        tleft = len > 0 ? getLeft(0) : -1;
        tright = len > 0 ? getRight(len - 1) : -1;

        // TODO: optimize

        if (tleft != -1 && tleft < left)
            combineScanLine(false, tleft, left, Region.OP_OR, 0);

        // Merging is done as three ordered passes into m_result: existing scans left of the new
        // one, the new span itself, then existing scans right of it. insertScan only extends the
        // last pair, so the passes must run in ascending x order.
        combineScanLine(true, left, right, Region.OP_OR, 0);

        if (tright != -1 && tright > right)
            combineScanLine(false, right, tright, Region.OP_OR, 0);

        // The merged result becomes the scan list and the old list is cleared for reuse.
        swapStorages();
    }


    /** @return scan objects on scan scanline. */

    public Scan getScan(int i) {
        return getScan(i, new Scan());
    }


    /** @return top y-coordinate of scanline. */
    public final int getTop() {
        return top;
    }

    /** @return bottom y-coordinate of scanline. */
    public final int getBottom() {
        return bottom;
    }

    /** Reserve storage for some number of scans needed.
     * @param n         number of scans needed.
     **/
    public void reserveScans(int n) {
        m_scans.ensureCapacity(2 * n);
    }

    /** Combine scan lines according to operation
     * @param scan          line that will be combined with current.
     * @param op            boolean operation (1 = AND, 2 = OR, 3 = XOR, 4 = DIFF).
     **/
    public final void combineScanLine(ScanLine scan, int op) {
        // Worst-case output size: every pair from both operands.
        m_result.ensureCapacity(m_scans.size() + scan.m_scans.size());
        prepare_data();
        scan.prepare_data();

        switch (op) {
            case Region.OP_AND:
            case Region.OP_OR:
            case Region.OP_XOR:
            case Region.OP_DIFF:
                // Output goes into m_result and only replaces m_scans after the whole combine
                // succeeds.
                internalCombineScanLine(scan, op);
                swapStorages();
                break;

            default:
                throw new IllegalArgumentException("Invalid Oparation Code = " + op);
        } // switch
    }

    /** Invert region. Change color of scans to oposite from
     * <b>x1</b> to <b>x2</b>. <br><br>
     * Note: Region can have as much scans as required.<br>
     * <b>Fast method.</b>
     * @param x1        left x coord of invertation.
     * @param x2        right x coord of invertation.
     **/
    public final void invert(int x1, int x2)
    {
        prepare_data();
        // Toggles coverage between x1 and x2 by inserting or deleting single boundary values in
        // the flat array; an existing boundary equal to x1 or x2 is removed instead of doubled.
        invertScanLine(x1, x2, 0, getScanNum());
    }

    public String toString()
    {
        prepare_data();

        StringBuffer res = new StringBuffer("Scan Line = {");
        res.append(top);
        res.append(" - ");
        res.append(bottom);

        for (int i = 0; i < getScanNum(); i++)
        {
            res.append("[");
            res.append(getLeft(i));
            res.append(", ");
            res.append(getRight(i));
            res.append(")");
        }
        res.append("}");

        return res.toString();
    }

    /** Compute total length of scanline. */
    public final int getTotalLength()
    {
        prepare_data();
        int res = 0;
        for (int i = 0; i < getScanNum(); i++)
            res += getRight(i) - getLeft(i);

        return res;
    }

    /** Check consistency of scanline. */
    final void checkIt() {
        // Throws on an empty scanline.
        prepare_data();

        int len = getScanNum();

        if (len == 0)
            throw new IllegalArgumentException("Empty scan line.");

        // the loop condition never holds, so only the emptiness check is active
        for (
            int i = 0, last_right = -1, last_left = -1;
            i < 0;
            last_left = getLeft(i), last_right = getRight(i), i++)
        {
            if (!(getLeft(i) > last_right && getLeft(i) < getRight(i)))
            {
                throw new IllegalArgumentException("Illegal scan placement at pos " + i + " " + this);
            }
            else if (getLeft(i) < 0 || getRight(i) < 0)
                throw new IllegalArgumentException("negatiove scan");
        }
    }

    /** Append Scan at the end of this scanline. */
    final void appendScan(int left, int right)
    {
        prepare_data();
        // Inserts a new pair slot at the end and fills it; no ordering or overlap against earlier
        // scans is enforced.
        setScan2Pos(getScanNum(), left, right);
    }

    /** Alloc empty scans in range <b>[start_pos; end_pos)</b>.
     */
    final void allocateScansInRange(int start_pos, int end_pos)
    {
        // Always appends (-1, -1) pairs at the end, whatever start_pos is; -1 reads as an unset
        // scan.
        start_pos = Math.min(getScanNum(), start_pos);
        for (int i = start_pos; i < end_pos; i++)
        {
            m_scans.add(-1);
            m_scans.add(-1);
        }
    }

    /** Return left X-coord of scan number <b>pos</b>.
     */
    final int getLeftScan(int pos) {
        return getLeft(pos);
    }

    /** Return right X-coord of scan number <b>pos</b>.
     */
    final int getRightScan(int pos) {
        return getRight(pos);
    }

    /** Set scan at position pos in this scanline; storage for the
     * position must already exist.
     * @param pos       Position in scanline where new scan must be placed.
     * @param left      Left x-coord of scan.
     * @param right     Right x-coord of scan.
     */
    final void setScan(int pos, int left, int right)
    {
        // Writes through m_data, so pos must already be below getScanNum().
        prepare_data();
        setLeft(pos, left);
        setRight(pos, right);
    }

    final void setTop(int top) {
        this.top = top;
    }
    final void setBottom(int bottom) {
        this.bottom = bottom;
    }

    final int[] getScansArray() {
        return m_scans.getData();
    }

    final DynamicIntArray getScansDynamicArray() {
        return m_scans;
    }

    final void prepare_data() {
        m_data = m_scans.getData();
    }

    private final void setScan2Pos(int pos, int left, int right)
    {
        insertScans(pos, 1);
        setLeft(pos, left);
        setRight(pos, right);
    }

    private final void insertScan(int pos, int left, int right)
    {
        int len;

        // Appends in order, coalescing with the previous pair when they touch or overlap: with
        // [2,5) stored, adding [5,8) yields [2,8).
        len = m_result.size();
        if (len > 0 && m_result.get(len-1) >= left)
            m_result.set(len-1, right);
        else
        {
            m_result.add(left);
            m_result.add(right);
        }
    }

    private final void deleteScan(int pos, int left, int right)
    {
        // Not implemented !!!
    }

    /**
     * After the swap m_result is the old list, cleared; m_data is refreshed to point at the new
     * list.
     */
    private final void swapStorages()
    {
        DynamicIntArray tmp;

        tmp = m_scans;
        m_scans = m_result;
        m_result = tmp;
        m_result.clear();
        prepare_data();
    }

    private final void setScan(
        int left,
        int right,
        int op,
        boolean other_on,
        boolean this_on,
        int pos)
    {
        // Decides whether the span [left,right) is drawn, given whether it lies inside the other
        // operand (other_on) and inside this scanline (this_on).
        boolean draw = false;

        switch (op)
        {
        case Region.OP_AND:
            draw = other_on && this_on;
            break;
        case Region.OP_OR:
            draw = other_on || this_on;
            break;
        case Region.OP_XOR:
            draw = other_on ^ this_on;
            break;
        case Region.OP_DIFF:
            draw = this_on && !other_on;
            break;
        default:
            throw new IllegalArgumentException("Illegal boolean op " + op);
        }

        if (draw)
            insertScan(pos, left, right);
        else
            deleteScan(pos, left, right);
    }


    /**
     * Walks this scanline across [left,right), splitting it into pieces outside and inside
     * existing scans and emitting each through setScan with the operation. Returns the scan index
     * reached, so the caller can resume from there for the next span in ascending order.
     */
    private final int combineScanLine(
          boolean on,
          int left,
          int right,
          int op,
          int start_pos)
    {
        int pos = start_pos;

        prepare_data();

        int len = internalGetScanNum();

        // Skips scans that end before left; they cannot intersect the span.
        for (; pos < len && getRight(pos) < left; pos++);

        /* Now we are on first position where scans has any intersection. */

        int nonintersect_start = left;

        do
        {
            int nonintersect_end = nonintersect_start;
            // -1 flags that no existing scan remains to intersect.
            int intersect_begin = pos < len ? Math.max(getLeft(pos), left) : -1;
            int intersect_end = pos < len ? Math.min(getRight(pos), right) : right;

            // 1. Setting non intersect (left) part of scan

            if ((pos < len && nonintersect_start != getLeft(pos)) || pos >= len)
            {
                nonintersect_end = (pos >= len) ? right : Math.min(getLeft(pos), right);
                if (nonintersect_start < nonintersect_end)
                    setScan(
                          nonintersect_start,
                          nonintersect_end,
                          op,
                          on,
                          false,
                          pos);
            }

            // 2. Setting intersect part of scan

            if (intersect_begin != -1 && intersect_end > intersect_begin)
                setScan(
                      intersect_begin,
                      intersect_end,
                      op,
                      on,
                      true,
                      pos);

            /* Selecting next scan to process */
            nonintersect_start = (pos >= len) ?
                                 nonintersect_start : intersect_end;
            // Advances only while the next scan still starts inside the span; otherwise the
            // trailing part is handled after the loop.
            if ((pos + 1) < len && getLeft(pos + 1) < right)
                pos++;
            else
                break;
        }
        while (pos < len);

        // 3. Setting non intersect (right) part of scan

        if (nonintersect_start < right)
            setScan(
                  nonintersect_start,
                  right,
                  op,
                  on,
                  false,
                  pos);
        return pos;
    }

    private final int default_left()
    {
        int len = internalGetScanNum();
        return len > 0 ? getLeft(0) : -1;
    }
    private final int default_right()
    {
        int len = internalGetScanNum();
        return len > 0 ? getRight(len - 1) : -1;
    }

    /**
     * Sweeps the other scanline's scans in order, filling the gaps between them with "off" spans
     * over this scanline's extent, so every x from this line's leftmost edge to its rightmost is
     * visited once.
     */
    private final void internalCombineScanLine(ScanLine scan, int op)
    {
        int pos = 0;

        internalGetScanNum();

        int left = default_left();
        int right = default_right();

        for (int i = 0; i < scan.getScanNum(); i++)
        {
            // TODO: optimize.

            if (left != -1 && left < scan.getLeft(i))
                pos = combineScanLine(false, left, scan.getLeft(i), op, pos);

            pos = combineScanLine(
                  true,
                  scan.getLeft(i),
                  scan.getRight(i),
                  op,
                  pos);

            left = scan.getRight(i);
        }

        // Handles the part of this scanline to the right of the other's last scan.
        if (left != -1 && right != -1 && left < right)
            pos = combineScanLine(false, left, right, op, pos);
    }

    private final int getLeft(int pos) {
        return m_data[pos * 2];
    }
    private final int getRight(int pos) {
        return m_data[pos * 2 + 1];
    }
    private final void setLeft(int pos, int val) {
        m_data[pos * 2] = val;
    }
    private final void setRight(int pos, int val) {
        m_data[pos * 2 + 1] = val;
    }

    private final int deleteScans(int pos, int num)
    {
        // Works in array slots, so counts are doubled on the way in and the return value is halved
        // on the way out.
        int res = m_scans.delete(2 * pos, num * 2) / 2;
        prepare_data();
        return res;
    }


    private final void insertScans(int pos, int num)
    {
        m_scans.insert(2 * pos, num * 2);
        prepare_data();
    }

    private final int invertScanLine(int x1, int x2, int posBegin, int posEnd)
    {
        int
              start_pos = posBegin * 2,
              end_pos = posEnd * 2,
              change = 0;

        // The boundaries are sorted, so x1 belongs before the first one not below it. No boundary
        // there equal to x1: insert x1 as a new boundary; otherwise delete the matching one.
        while (start_pos < end_pos && m_scans.get(start_pos) < x1)
            start_pos++;
        if (start_pos == end_pos || m_scans.get(start_pos) != x1)
        {
            m_scans.insert(start_pos, 1);
            m_scans.set(start_pos, x1);
            start_pos++;
            end_pos++;
            change++;
        }
        else
        {
            m_scans.delete(start_pos, 1);
            end_pos--;
            change--;
        }

        // x2 the same way, from where x1 was placed on.
        while (start_pos < end_pos && m_scans.get(start_pos) < x2)
            start_pos++;
        if (start_pos < end_pos && m_scans.get(start_pos) == x2)
        {
            m_scans.delete(start_pos, 1);
            change--;
        }
        else
        {
            m_scans.insert(start_pos, 1);
            m_scans.set(start_pos, x2);
            change++;
        }

        // Each inserted or deleted value is half a pair; the net change, halved, adjusts the scan
        // count returned.
        posEnd += change / 2;
        return posEnd;
    }
}

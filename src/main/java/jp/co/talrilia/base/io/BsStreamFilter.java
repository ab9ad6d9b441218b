/*
 * Supplies the bytes of a string one at a time and wraps to the start after the last one, so the
 * string ab yields a, b, a, b and so on.
 */
package jp.co.talrilia.base.io;

import jp.co.talrilia.base.core.BsConstants;

/**
 * BsStreamFilter
 * ストリーム向けMask
 *
 */
public class BsStreamFilter
{
    
    private byte[] filterBytes;
    
    private int pos;
    
    public BsStreamFilter(String filerStr)
    {
        this.filterBytes = filerStr.getBytes(BsConstants.charset);
        // Starting at -1 makes the first getNextByte call return the first byte.
        this.pos = -1;
    }
    
    public byte getNextByte()
    {
        this.pos++;
        if (this.pos >= filterBytes.length)
        {
            pos = 0;
        }
        return this.filterBytes[this.pos];
    }
}

package com.ixritia.android.ads;

import android.graphics.Bitmap;

import java.io.InputStream;
import java.util.Vector;

/**
 * Decodes a GIF stream into a list of frames.
 */
public class GifDecoder
{
    protected Bitmap previousFrame;
    protected int    transparentIndex;
    protected short[] prefixTable;
    protected byte[] suffixTable;
    protected byte[] pixelStack;
    protected byte[] pixelIndices;
    protected Vector frames;
    protected int    frameCount;
    protected InputStream inputStream;
    protected int    status;
    protected int    canvasWidth;
    protected int    canvasHeight;
    protected boolean hasGlobalColorTable;
    protected int   globalColorTableSize;
    protected int[] globalColorTable;
    protected int[] localColorTable;
    protected int[] activeColorTable;
    protected int   backgroundColorIndex;
    protected int   backgroundColor;
    protected int   previousBackgroundColor;
    protected int   pixelAspectRatio;
    protected boolean hasLocalColorTable;
    protected boolean interlaced;
    protected int   localColorTableSize;
    protected int   frameLeft;
    protected int   frameTop;
    protected int   frameWidth;
    protected int   frameHeight;
    protected int   lastFrameLeft;
    protected int   lastFrameTop;
    protected int   lastFrameWidth;
    protected int   lastFrameHeight;
    protected Bitmap currentFrame;
    protected int   loopCount = 1;
    protected byte[] block = new byte[256]; // current data block
    protected int    blockSize = 0; // block size

    // last graphic control extension info
    protected int    disposalMethod = 0; // 1=leave in place, 0=undefined, 2=restore to bg, 3=restore to prev
    protected int    lastDisposalMethod = 0;
    protected boolean hasTransparency = false;
    protected int     delay = 0; // Delay in milliseconds

    /** Number of frames read from file. **/
    public int getFrameCount() { return frameCount; }

    /** Get the delay time of the specific frame. **/
    public int getDelay(int n)
    {
        // Also overwrites the delay field that parsing uses, so call it only after read()
        // finishes. Returns -1 for an index outside 0..frameCount-1.
        delay = -1;
        if ((n >= 0) && (n< frameCount))
        {
            delay = ((GifFrame) frames.elementAt(n)).delay;
        }
        return delay;
    }

    /** Read GIF data from stream. **/
    public int read(InputStream is)
    {
        // Clears status, the frame list and both colour tables, so one decoder can read several
        // streams in turn.
        reset();

        if (is != null)
        {
            inputStream = is;
            readHeader();
            if (!hasError())
            {
                readContents();
                if (frameCount < 0)
                {
                    status = 1;
                }
            }
        }
        else
        {
            status = 2; // no input stream
        }

        // The stream is closed on every path, and any failure while closing is ignored, so the
        // returned status reflects decoding only.
        try
        {
            is.close();
        }
        catch (Exception e)
        {

        }
        // 0 means success, 1 a format or read error, 2 no input stream.
        return status;
    }

    /** Get frame. @param n, frame index. **/
    public Bitmap getFrame(int n)
    {
        if (frameCount > 0)
        {
            // Indices wrap around, so with 5 frames index 7 gives frame 2.
            n = n % frameCount;
        }
        else
        {
            return null;
        }

        Bitmap temp = ((GifFrame)frames.elementAt(n)).bitmap;
        // Returns a result from ImageScaler given the frame's own size and the screen size, not
        // the stored bitmap itself.
        return ImageScaler.scale(temp, temp.getWidth(), temp.getHeight(), ScreenSize.getWidth(), ScreenSize.getHeight());
    }

    protected void composeFrame()
    {
        // The canvas-size check in readLogicalScreenDescriptor keeps this product within int
        // range.
        int[] pixelColors = new int[canvasWidth * canvasHeight];

        // Disposal 0 (no earlier frame) starts from an all-zero, fully transparent canvas.
        if (lastDisposalMethod > 0)
        {
            if (lastDisposalMethod == 3)
            {
                // Use previous image.
                int prevFrameIndex = frameCount - 2;
                if (prevFrameIndex > 0)
                {
                    previousFrame = ((GifFrame) frames.elementAt(prevFrameIndex - 1)).bitmap;
                }
                else
                {
                    previousFrame = null;
                }
            }

            // For disposals 1 and 2, previousFrame is the last composed frame, set by
            // saveFrameState.
            if (previousFrame != null)
            {
                // Construct from previous frame.
                previousFrame.getPixels(pixelColors, 0, canvasWidth, 0, 0, canvasWidth, canvasHeight);
                // Disposal 2 clears the previous frame's rectangle. The fill is 0 (transparent)
                // when this frame has transparency, otherwise the saved background colour.
                if (lastDisposalMethod == 2)
                {
                    // Fill last image rect area with background color.
                    int color = 0;
                    if (!hasTransparency)
                    {
                        color = previousBackgroundColor;
                    }
                    for (int i = 0; i < lastFrameHeight; i++)
                    {
                        int row = lastFrameTop + i;
                        // The rectangle is clipped to the canvas. With canvasWidth 100,
                        // lastFrameLeft 90 and lastFrameWidth 20, each row fills only 10 pixels.
                        if (row >= canvasHeight)
                        {
                            break;
                        }
                        int fillStart = row * canvasWidth + lastFrameLeft;
                        int fillEnd = fillStart + lastFrameWidth;
                        int rowEnd = (row + 1) * canvasWidth;
                        if (fillEnd > rowEnd)
                        {
                            fillEnd = rowEnd;
                        }
                        for (int k = fillStart; k < fillEnd; k++)
                        {
                            pixelColors[k] = color;
                        }
                    }
                }
            }
        }

        // Copy each source line to the appropriate place in the destination.
        int pass = 1;
        // Interlaced rows arrive in four passes: start 0 step 8, start 4 step 8, start 2 step 4,
        // start 1 step 2. For 10 rows the order is 0,8,4,2,6,1,3,5,7,9.
        int inc = 8;
        int iline = 0;
        for (int sourceRow = 0; sourceRow < frameHeight; sourceRow++)
        {
            int targetRow = sourceRow;
            if (interlaced)
            {
                // Need to perform 4 passes.
                if (iline >= frameHeight)
                {
                    pass++;
                    switch (pass)
                    {
                        case 2:
                            iline = 4;
                            break;

                        case 3:
                            iline = 2;
                            inc = 4;
                            break;

                        case 4:
                            iline = 1;
                            inc = 2;
                            break;

                        default:
                            // Do nothing.
                            break;
                    } // switch
                }
                targetRow = iline;
                iline += inc;
            }
            // The frame is placed at frameTop. Rows that fall below the canvas are dropped.
            targetRow += frameTop;
            if (targetRow < canvasHeight)
            {
                int curPixelIndex = targetRow * canvasWidth;
                int destStart = curPixelIndex + frameLeft;
                int destEnd = destStart + frameWidth;
                int rowEnd = curPixelIndex + canvasWidth;
                // Clips the row at the canvas's right edge.
                if (rowEnd < destEnd)
                {
                    destEnd = rowEnd;
                }
                // Source pixels are in stream order, so the read position follows sourceRow even when
                // the target row is interlaced.
                int sourceIndex = sourceRow * frameWidth;
                int dest = destStart;
                while (dest < destEnd)
                {
                    int colorIndex = pixelIndices[sourceIndex++] & 0xff;
                    int color = activeColorTable[colorIndex];
                    // Table entries are opaque (alpha FF), except the transparent index, which
                    // readImage sets to 0. A 0 leaves the pixel underneath unchanged.
                    if (color != 0)
                    {
                        pixelColors[dest] = color;
                    }
                    dest++;
                }
            }
        }
        // ARGB_4444 keeps 4 bits per channel, so colours are quantised.
        currentFrame = Bitmap.createBitmap(pixelColors, canvasWidth, canvasHeight, Bitmap.Config.ARGB_4444);
    }

    protected void decodeImageData()
    {
        int nullCode = -1;
        int npix = frameWidth * frameHeight;
        int available, clear, code_mask, code_size, end_of_information, in_code, old_code, bits, code, count, i, data_size, first, top, bi, pi;

        // The buffer is only grown, never shrunk, and is reused across frames.
        if ((pixelIndices == null) || (pixelIndices.length < npix))
        {
            pixelIndices = new byte[npix]; // allocate new pixel array
        }

        if (prefixTable == null)
        {
            // 4096 entries cover the full 12-bit LZW code space.
            prefixTable = new short[4096];
        }

        if (suffixTable == null)
        {
            suffixTable = new byte[4096];
        }

        if (pixelStack == null)
        {
            // One slot more than the table, so the longest string plus its first character fits.
            pixelStack = new byte[4097];
        }

        // Initialize GIF data stream decoder.
        data_size = readByte();
        if ((data_size < 0) || (data_size > 11))
        {
            status = 1; // LZW codes are at most 12 bits.
            return;
        }
        // Example: data_size 8 gives clear 256, end 257, first free code 258, 9-bit codes and mask
        // 511.
        clear = 1 << data_size;
        end_of_information = clear + 1;
        available = clear + 2;
        old_code = nullCode;
        code_size = data_size + 1;
        code_mask = (1 << code_size) - 1;
        for (code = 0; code < clear; code++)
        {
            prefixTable[code] = 0;
            suffixTable[code] = (byte) code;
        }

        // Decode GIF pixel stream.
        int datum = 0;
        bits = 0;
        count = 0;
        first = 0;
        top = 0;
        pi = 0;
        bi = 0;
        for (i = 0; i < npix;)
        {
            if (top == 0)
            {
                if (bits < code_size)
                {
                    // Need more bytes from the stream.
                    if (count == 0)
                    {
                        count = readBlock();
                        // When the data runs out, decoding stops and the loop at the end zeroes
                        // the remaining pixels.
                        if (count <= 0)
                        {
                            break;
                        }
                        bi = 0;
                    }
                    // Codes are packed least significant bit first, so each new byte goes above
                    // the bits already held.
                    datum += (block[bi] & 0xff) << bits;
                    bits += 8;
                    bi++;
                    count--;
                    continue;
                }

                // Get the next code code from the byte buffer
                code = datum & code_mask;
                datum >>= code_size;
                bits -= code_size;

                // Interpret the code.
                if ((code > available) || (code == end_of_information))
                {
                    break;
                }
                if (code == clear)
                {
                    // Reset decoder.
                    code_size = data_size + 1;
                    code_mask = (1 << code_size) - 1;
                    available = clear + 2;
                    old_code = nullCode;
                    continue;
                }

                if (old_code == nullCode)
                {
                    pixelStack[top++] = suffixTable[code];
                    old_code = code;
                    first = code;
                    continue;
                }

                in_code = code;
                // A code equal to the next free slot is not in the table yet. It stands for
                // old_code's string plus that string's first character.
                if (code == available)
                {
                    pixelStack[top++] = (byte) first;
                    code = old_code;
                }
                // Walks the prefix chain and pushes characters last-first, so popping yields them
                // in order.
                while (code > clear)
                {
                    pixelStack[top++] = suffixTable[code];
                    code = prefixTable[code];
                }
                first = suffixTable[code] & 0xff;

                // Add a new string to the string table,
                if (available >= 4096)
                {
                    break;
                }
                pixelStack[top] = (byte) first;
                top++;

                prefixTable[available] = (short) old_code;
                suffixTable[available] = (byte) first;
                available++;
                // The code width grows when the next free code reaches a power of two. Example:
                // available 512 with mask 511 gives 10 bits and mask 1023.
                if (((available & code_mask) == 0) && (available < 4096))
                {
                    code_size++;
                    code_mask += available;
                }
                old_code = in_code;
            }

            // Pop a pixel off the pixel stack.
            top--;
            pixelIndices[pi++] = pixelStack[top];
            i++;
        }

        for (i = pi; i < npix; i++)
        {
            pixelIndices[i] = 0; // clear missing pixels
        }
    }

    protected int[] readColorTable(int ncolors)
    {
        int           nbytes = 3 * ncolors;
        int[]         tab = null;
        byte[]        c = new byte[nbytes];
        int           n = 0;

        try
        {
            // A single read that returns fewer than nbytes bytes counts as an error. No retry is
            // made.
            n = inputStream.read(c);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (n < nbytes)
        {
            status = 1;
        }
        else
        {
            // The table always has 256 entries, so any byte index is in range. Entries past
            // ncolors stay 0 and draw as transparent.
            tab = new int[256];
            int i = 0;
            int j = 0;
            while (i < ncolors)
            {
                // Opaque ARGB from the RGB triplet.
                tab[i++] = 0xFF000000 | (c[j++] & 0xff) << 16 | (c[j++] & 0xff) << 8 | (c[j++] & 0xff);
            }
        }
        return tab;
    }

    /** Determine if an error is encountered on reading. **/
    protected boolean hasError()
    {
        return status != 0;
    }

    /** Initialize or re-initialize reader. **/
    protected void reset()
    {
        status = 0;
        frameCount = 0;
        frames = new Vector();
        globalColorTable = null;
        localColorTable = null;
    }

    /** Read next byte from input stream. @return (byte). */
    protected int readByte()
    {
        int curByte = 0;
        try
        {
            // At end of stream this returns -1 without setting status. Only an exception marks an
            // error.
            curByte = inputStream.read();
        }
        catch (Exception e)
        {
            status = 1;
        }
        return curByte;
    }

    /** Read next block. @return (int), 0 ~ 255 length of the block. */
    protected int readBlock()
    {
        int length = 0;
        // The length byte is 0..255, and 0 marks the end of a block sequence. At end of stream
        // this is -1 and the method returns 0.
        blockSize = readByte();
        if (blockSize > 0)
        {
            try
            {
                // A read may return fewer bytes than asked for, so it loops until the block is
                // complete or the stream ends.
                while (length < blockSize)
                {
                    int n = inputStream.read(block, length, blockSize - length);
                    if (n == -1) break;
                    length += n;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            if (length < blockSize)
            {
                status = 1;
            }
        }
        return length;
    }

    /** Read GIF file content blocks. **/
    protected void readContents()
    {
        // Read GIF file content blocks.
        boolean done = false;
        while (!(done || hasError()))
        {
            int code = readByte();

            // 0x2C is an image descriptor, 0x21 an extension and 0x3B the trailer. Any other byte,
            // including -1 at end of stream, is a format error and stops the loop.
            switch (code)
            {
                // We will operate on an image block.
                case 0x2C:
                    readImage();
                    break;

                // We will operate on an extension block.
                case 0x21:
                    code = readByte();
                    switch (code)
                    {
                        // We will operate on graphic control extension block.
                        case 0xf9:
                            readGraphicControl();
                            break;

                        case 0xff:
                            // We will operate on application extension block.
                            readBlock();
                            String app = "";
                            // An application extension starts with an 11-byte identifier.
                            for (int i = 0; i < 11; i++)
                            {
                                app += (char) block[i];
                            }
                            if (app.equals("NETSCAPE2.0"))
                            {
                                readNetscapeExtension();
                            }
                            else
                            {
                                // Don't care.
                                skipBlocks();
                            }
                            break;

                        case 0xfe:
                            // We will operate on comment extension.
                            skipBlocks();
                            break;

                        case 0x01:
                            // We will operate on plain text extension.
                            skipBlocks(); // Don't care it.
                            break;

                        default:
                            // Don't care.
                            skipBlocks();
                            break;
                    }
                    break;

                // Found the terminal block. We are done.
                case 0x3B:
                    done = true;
                    break;

                default:
                    status = 1;
            }
        }
    }

    /** Read graphics control extension block. **/
    protected void readGraphicControl()
    {
        readByte(); // block size
        int packed = readByte(); // packed fields.
        // Bits 2-4 of the packed byte hold the disposal method.
        disposalMethod = (packed & 0x1c) >> 2;
        if (disposalMethod == 0)
        {
            disposalMethod = 1; // Elect to keep old image if disposal method is not defined.
        }
        hasTransparency = (packed & 1) != 0;
        // The field is in hundredths of a second, so 5 becomes 50 ms.
        delay = readShort() * 10; // The delay is 1/100 sec. We shall use milliseconds. Delay timing.
        transparentIndex = readByte(); // Transparent color index
        readByte(); // block terminator
    }

    /** Read GIF file header. **/
    protected void readHeader()
    {
        String id = "";
        for (int i = 0; i < 6; i++) // Signature and version.
        {
            id += (char) readByte();
        }

        // Only the "GIF" prefix is checked. The version bytes are ignored.
        if (id.startsWith("GIF"))
        {
            // File signature.
            readLogicalScreenDescriptor(); // Logical screen descriptor.
            if (hasGlobalColorTable && !hasError())
            {
                globalColorTable = readColorTable(globalColorTableSize); // Global color table.
                if ((globalColorTable != null) && (backgroundColorIndex >= 0) && (backgroundColorIndex < globalColorTable.length))
                {
                    backgroundColor = globalColorTable[backgroundColorIndex]; // Get background color.
                }
            }
        }
        else
        {
            status = 1; // bad GIF file.
        }
    }

    /** Read the image block **/
    protected void readImage()
    {
        frameLeft = readShort(); // (sub)image position & size.
        frameTop = readShort();
        frameWidth = readShort();
        frameHeight = readShort();

        if ((frameLeft < 0) || (frameTop < 0) || (frameWidth < 0) || (frameHeight < 0)
                || ((long) frameWidth * frameHeight > Integer.MAX_VALUE))
        {
            status = 1; // format error: bad image descriptor
        }

        int packed = readByte();

        hasLocalColorTable = (packed & 0x80) != 0; // 1 - local color table follows.
        // Bits 0-2 give the size as 2^(n+1), so a value of 3 means 16 colours.
        interlaced = (packed & 0x40) != 0;

        // 3 - sort flag.
        // 4-5 - reserved.
        localColorTableSize = (int) Math.pow(2.0, (packed & 0x07) + 1);

        // Now read individual color table, if present.
        int oldTransIndexColor = 0; // Keep transparent color index original value
        if (hasLocalColorTable)
        {
            localColorTable = readColorTable(localColorTableSize);
            activeColorTable = localColorTable;
        }
        else
        {
            activeColorTable = globalColorTable;
            // When the global table is used and the background index is the transparent index, the
            // background becomes transparent.
            if (backgroundColorIndex == transparentIndex)
            {
                backgroundColor = 0;
            }
        }

        if (activeColorTable == null)
        {
            status = 1; // format error: no color table
        }

        boolean transparentIndexInTable = hasTransparency && (activeColorTable != null)
                && (transparentIndex >= 0) && (transparentIndex < activeColorTable.length);
        if (transparentIndexInTable)
        {
            // Save the original value
            oldTransIndexColor = activeColorTable[transparentIndex];
            // Mark transparent color with 0x00000000
            activeColorTable[transparentIndex] = 0;
        }

        if (!hasError())
        {
            // Decode next image in the stream.
            decodeImageData();
            skipBlocks();

            if (!hasError())
            {
                // Incremented before composeFrame, which uses frameCount - 2 for disposal 3.
                frameCount++;

                // Create a new image.
                currentFrame = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_4444);

                // Compose frame.
                composeFrame();

                // Add new GifFrame.
                frames.addElement(new GifFrame(currentFrame, delay));

                // If have transparent color, we should restore its original color.
                if (transparentIndexInTable)
                {
                    activeColorTable[transparentIndex] = oldTransIndexColor;
                }

                // Must run after composeFrame, because composeFrame reads the previous frame's
                // disposal and rectangle.
                saveFrameState();
            }
        }
    }

    /** Read Logical Screen Descriptor. **/
    protected void readLogicalScreenDescriptor()
    {
        canvasWidth = readShort();
        canvasHeight = readShort();
        if ((canvasWidth <= 0) || (canvasHeight <= 0)
                || ((long) canvasWidth * canvasHeight > Integer.MAX_VALUE))
        {
            status = 1; // format error: bad logical screen size
        }
        int packed = readByte();
        hasGlobalColorTable = (packed & 0x80) != 0; // 1 : global color table flag
        // 2 << n equals 2^(n+1). For example, 7 gives 256 entries.
        globalColorTableSize = 2 << (packed & 0x07);
        backgroundColorIndex = readByte(); // Background color index
        pixelAspectRatio = readByte(); // Pixel aspect ratio
    }

    protected void readNetscapeExtension()
    {
        do
        {
            readBlock();
            // Sub-block id 1 holds a little-endian 16-bit loop count. Reading continues until the
            // zero-length terminator.
            if (block[0] == 1)
            {
                // Loop count sub-block.
                loopCount = (block[1] & 0xff) | ((block[2] & 0xff) << 8);
            }
        } while ((blockSize > 0) && !hasError());
    }

    /** Read one short integer packed with LSB. **/
    protected int readShort()
    {
        // Java evaluates the left operand first, so the low byte is read before the high byte
        // (little-endian).
        return readByte() | (readByte() << 8);
    }

    /** Save previous frame state. **/
    protected void saveFrameState()
    {
        lastDisposalMethod = disposalMethod;
        lastFrameLeft = frameLeft;
        lastFrameTop = frameTop;
        lastFrameWidth = frameWidth;
        lastFrameHeight = frameHeight;

        previousFrame = currentFrame;
        previousBackgroundColor = backgroundColor;

        // Graphic control values apply to one image only. A frame without its own extension gets
        // defaults.
        disposalMethod = 0;
        hasTransparency = false;
        delay = 0;
        localColorTable = null;
    }

    /** Skip data blocks up to the terminating zero-length block. **/
    protected void skipBlocks()
    {
        do
        {
            // Stops at the zero-length terminator, at end of stream (readBlock returns 0) or on
            // error.
            readBlock();
        } while ((blockSize > 0) && !hasError());
    }
}

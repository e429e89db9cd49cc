/*
 * Holds one animation's frame layouts and frame sequences and draws them part by part from images
 * in the static AnimationLoader.cache. It loads either from a packet (readFrom) or from an asset
 * stream (loadFromAsset, which hands the tail to readData). Callers keep their own playback state
 * as a short[3] array: state[0] is the sequence, state[1] the frame within it, and state[2] the
 * tick within that frame. setSequence resets that array, advance steps it, isFinished tests it,
 * and the drawFrame overloads render the frame it points at. Each part's image index resolves to a
 * cache key, from this player's own names list after a load or from res.allKeys before one.
 */
package cn.alrinex.trade;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.midlet.htcgame.MIDlet;

import cn.alrinex.pgup.client.Packet;

final class AnimationPlayer
{
    /**
     * Cache keys read with this animation. After a load, a part's image index selects from this
     * list, and clearCache removes exactly these keys.
     */
    private Vector names;
    /**
     * Set true at the start of either load path, before any reading. Key lookups therefore switch
     * to names even when the read fails partway.
     */
    private boolean loaded;

    final AnimationLoader res;
    /**
     * Indexed by FrameEntry.frame. Each part row is {image index, x offset, y offset, anchor},
     * filled by readFrom or readData.
     */
    FrameLayout[] frames;
    /**
     * sequences[s][f] is frame entry f of sequence s, addressed by state[0] and state[1].
     */
    FrameEntry[][] sequences;

    AnimationPlayer(AnimationLoader owner)
    {
        res = owner;
        names = new Vector();
        loaded = false;
    }

    // Picks the image variant for a part; the group number prefixing the key decides how params are used.
    private javax.microedition.ui.Image resolveImage(int index, byte[] params)
    {
        // The same key rule as drawFrame, so the group prefix comes from whichever key list is
        // active.
        String key = (String)(loaded ? names.elementAt(index) : res.allKeys.elementAt(index));
        javax.microedition.ui.Image[] frameArr = (javax.microedition.ui.Image[])AnimationLoader.cache.get(key);
        if (frameArr == null)
        {
            return null;
        }
        // Image 0 is used when params is null or the key's group matches none of the cases below.
        byte frameIdx = 0;
        if (params != null)
        {
            try
            {
                // The group is the text before the first comma of the key. A key with no comma, or
                // a non-numeric prefix, throws and is caught below, which hides the part.
                int group = Integer.parseInt(key.substring(0, key.indexOf(",")));
                switch (group)
                {
                    // A part in group 1005 is shown only while params[0] is 0.
                    case 1005:
                        if (params[0] != 0)
                        {
                            return null;
                        }
                        break;
                    case 1004:
                        // The variant comes from params[0] only when the array has several images.
                        // For example, 3 images with params[0] = 2 draws the third; a single image
                        // always draws index 0.
                        frameIdx = frameArr.length > 1 ? params[0] : (byte)0;
                        break;
                    case 1007:
                        // Group 1007 is drawn only when params[0] is 2. Then params[1] == 1 picks
                        // the second image, and any other value picks the first.
                        if (params[0] != 2)
                        {
                            return null;
                        }
                        frameIdx = (byte)(params[1] == 1 ? 1 : 0);
                        break;
                    case 1009:
                        // The whole image array is replaced by the one whose key sits at params[2]
                        // in the loader's 1009 list, and image 0 is drawn.
                        frameArr = (javax.microedition.ui.Image[])AnimationLoader.cache.get(res.keys1009.elementAt(params[2]));
                        break;
                    case 1002:
                        frameArr = (javax.microedition.ui.Image[])AnimationLoader.cache.get(res.keys1002.elementAt(params[2]));
                        break;
                    case 1001:
                    {
                        // params[3] chooses the key in the 1001 list, and params[0] then chooses
                        // the variant when that array holds more than one image.
                        frameArr = (javax.microedition.ui.Image[])AnimationLoader.cache.get(res.keys1001.elementAt(params[3]));
                        if (frameArr.length > 1)
                        {
                            frameIdx = params[0];
                        }
                        else
                        {
                            frameIdx = 0;
                        }
                        break;
                    }
                    case 1008:
                    {
                        // Group 1008 follows the same rule as 1001, with its own key list.
                        frameArr = (javax.microedition.ui.Image[])AnimationLoader.cache.get(res.keys1008.elementAt(params[3]));
                        if (frameArr.length > 1)
                        {
                            frameIdx = params[0];
                        }
                        else
                        {
                            frameIdx = 0;
                        }
                        break;
                    }
                }
            }
            catch (Exception e)
            {
                // Any exception in the group handling (short params, a bad list index, a malformed
                // key) logs the key and skips the part.
                GameCanvas.log("" + key);
                return null;
            }
        }
        return frameArr == null ? null : frameArr[frameIdx];
    }

    /**
     * Removes only this player's own keys. Because the cache is static, any other player that
     * looks up the same keys afterwards gets null and skips those parts.
     */
    public final void clearCache()
    {
        for (int i = 0; i < names.size(); i++)
        {
            String args = (String)names.elementAt(i);
            AnimationLoader.cache.remove(args);
        }
    }

    /**
     * state is the caller's short[3] playback array. frameOverride picks the image variant for
     * every part at once.
     */
    public final void drawFrame(int x, int y, short[] index, byte frameOverride, boolean flip)
    {
        // A frame index past the end of the sequence wraps to 0 and is written back into the
        // caller's array. This happens, for example, when state[0] was changed directly to a
        // shorter sequence.
        if (index[1] >= sequences[index[0]].length)
        {
            index[1] = 0;
        }
        FrameEntry entry = sequences[index[0]][index[1]];
        FrameLayout layout = frames[entry.frame];
        javax.microedition.ui.Graphics g = GameCanvas.graphics2;

        for (int i = 0; i < layout.parts.length; i++)
        {
            short[] part = layout.parts[i];
            int imgIndex = part[0];
            String key = (String)(loaded ? names.elementAt(imgIndex) : res.allKeys.elementAt(imgIndex));
            javax.microedition.ui.Image[] frameArr = (javax.microedition.ui.Image[])AnimationLoader.cache.get(key);
            javax.microedition.ui.Image img;
            if (frameArr == null)
            {
                img = null;
            }
            else
            {
                // An override past the array end falls back to image 0. For example, override 2 on
                // a 2-image array draws image 0.
                byte idx = (byte)(frameOverride >= frameArr.length ? 0 : frameOverride);
                img = frameArr[idx];
            }
            if (img != null)
            {
                int anchor;
                int drawX;
                // Flipping negates the x offset around the origin and maps the stored anchor
                // through owner.order, indexed by the part's anchor value.
                if (flip)
                {
                    anchor = layout.owner.order[part[3]];
                    drawX = -part[1];
                }
                else
                {
                    anchor = part[3];
                    drawX = part[1];
                }
                drawX += x;
                int drawY = part[2];
                drawY += y;
                GameUtil.drawImageRegion(g, img, 0, 0, img.getWidth(), img.getHeight(), anchor, drawX, drawY, 3);
            }
        }
    }

    /**
     * Draws with image variant 0 for every part whose array has at least one image.
     */
    public final void drawFrame(int x, int y, short[] state, boolean flip)
    {
        drawFrame(x, y, state, (byte)0, flip);
    }

    /**
     * Packet layout: the icon list into names, one ignored byte, a short frame count, then per
     * frame a byte part count and per part three shorts and a byte. After that come a byte
     * sequence count and, per sequence, a byte length followed by a short frame index and a byte
     * duration per entry.
     */
    public final void readFrom(Packet pkt)
    {
        try
        {
            loaded = true;
            AnimationLoader.readIconList(pkt, names);
            // This byte is read only to keep the packet position aligned; its value is not used.
            pkt.readByte();
            short count = pkt.readShort();
            GameCanvas.log("" + count);
            frames = new FrameLayout[count];

            for (int i = 0; i < count; i++)
            {
                byte partCount = pkt.readByte();
                frames[i] = new FrameLayout(res);
                frames[i].parts = new short[partCount][4];

                for (int j = 0; j < partCount; j++)
                {
                    frames[i].parts[j][0] = pkt.readShort();
                    frames[i].parts[j][1] = pkt.readShort();
                    frames[i].parts[j][2] = pkt.readShort();
                    frames[i].parts[j][3] = pkt.readByte();
                }
            }

            byte seqCount = pkt.readByte();
            sequences = new FrameEntry[seqCount][];

            for (int i = 0; i < seqCount; i++)
            {
                byte seqLen = pkt.readByte();
                sequences[i] = new FrameEntry[seqLen];

                for (int j = 0; j < seqLen; j++)
                {
                    sequences[i][j] = new FrameEntry(res);
                    sequences[i][j].frame = pkt.readShort();
                    sequences[i][j].duration = pkt.readByte();
                }
            }
        }
        catch (Exception e)
        {
            // On failure the stack trace is printed, and frames and sequences stay as far as they
            // had been filled.
            e.printStackTrace();
        }
    }

    /**
     * res.readAnimations fills names from the stream. The next byte is only logged, and readData
     * parses the rest in the same layout as readFrom. The stream is closed in finally whether or
     * not parsing succeeded.
     */
    public final void loadFromAsset(String path)
    {
        DataInputStream in = null;
        try
        {
            loaded = true;
            in = new DataInputStream(MIDlet.getAppContext().getAssets().open(path));
            res.readAnimations(in, names);
            byte b = in.readByte();
            GameCanvas.log(path + ":  " + b);
            readData(in);
        }
        catch (Exception e)
        {
            GameCanvas.log("");
            e.printStackTrace();
        }
        finally
        {
            if (in != null) try { in.close(); } catch (IOException e) { e.printStackTrace(); }
        }
    }

    /**
     * Unlike the other overloads, this one draws to the given Graphics and resolves each part
     * through resolveImage. Each part's variant therefore depends on its key group and
     * imageParams, not on one shared override.
     */
    public final void drawFrame(javax.microedition.ui.Graphics g, int x, int y, short[] state, boolean flip, byte[] imageParams)
    {
        if (state[1] >= sequences[state[0]].length)
        {
            state[1] = 0;
        }
        if (state[1] >= sequences[state[0]].length)
        {
            state[1] = 0;
        }
        FrameEntry entry = sequences[state[0]][state[1]];
        FrameLayout layout = frames[entry.frame];

        for (int i = 0; i < layout.parts.length; i++)
        {
            short[] part = layout.parts[i];
            int imgIndex = part[0];
            javax.microedition.ui.Image img = resolveImage(imgIndex, imageParams);
            if (img != null)
            {
                int anchor;
                int drawX;
                if (flip)
                {
                    anchor = layout.owner.order[part[3]];
                    drawX = -part[1];
                }
                else
                {
                    anchor = part[3];
                    drawX = part[1];
                }
                drawX += x;
                int drawY = part[2];
                drawY += y;
                GameUtil.drawImageRegion(g, img, 0, 0, img.getWidth(), img.getHeight(), anchor, drawX, drawY, 3);
            }
        }
    }

    /**
     * Out-of-range indices are ignored, and so is a request for the sequence already playing.
     * Calling this every tick with the same index therefore continues the animation rather than
     * restarting it.
     */
    public final void setSequence(short[] state, short seqIndex)
    {
        if (seqIndex < sequences.length && seqIndex >= 0 && state[0] != seqIndex)
        {
            state[0] = seqIndex;
            state[1] = 0;
            state[2] = 0;
        }
    }

    /**
     * Returns true only on the call that wraps past the last frame. For example, durations 3 and 2
     * starting at [s,0,0]: the third call moves to frame 1, and the fifth wraps to frame 0 and
     * returns true. A duration of 0 or less advances on every call.
     */
    public final boolean advance(short[] state)
    {
        state[2] += 1;
        if (state[2] >= sequences[state[0]][state[1]].duration)
        {
            state[2] = 0;
            state[1] += 1;
            if (state[1] >= sequences[state[0]].length)
            {
                state[1] = 0;
                return true;
            }
        }
        return false;
    }

    /**
     * True during the last tick of the last frame, which is the call just before advance would
     * return true. With durations 3 and 2, state [s,1,1] gives 1+1 >= 2 on both tests.
     */
    public final boolean isFinished(short[] state)
    {
        return state[1] + 1 >= sequences[state[0]].length && state[2] + 1 >= sequences[state[0]][state[1]].duration;
    }

    /**
     * Same frame and sequence layout as readFrom. Only IOException is caught here, and on failure
     * the arrays are left partly filled.
     */
    void readData(DataInputStream in)
    {
        try
        {
            short count = in.readShort();
            GameCanvas.log("" + count);
            frames = new FrameLayout[count];

            for (int i = 0; i < count; i++)
            {
                byte partCount = in.readByte();
                frames[i] = new FrameLayout(res);
                frames[i].parts = new short[partCount][4];

                for (int j = 0; j < partCount; j++)
                {
                    frames[i].parts[j][0] = in.readShort();
                    frames[i].parts[j][1] = in.readShort();
                    frames[i].parts[j][2] = in.readShort();
                    frames[i].parts[j][3] = in.readByte();
                }
            }

            byte seqCount = in.readByte();
            sequences = new FrameEntry[seqCount][];

            for (int i = 0; i < seqCount; i++)
            {
                byte seqLen = in.readByte();
                sequences[i] = new FrameEntry[seqLen];

                for (int j = 0; j < seqLen; j++)
                {
                    sequences[i][j] = new FrameEntry(res);
                    sequences[i][j].frame = in.readShort();
                    sequences[i][j].duration = in.readByte();
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
}

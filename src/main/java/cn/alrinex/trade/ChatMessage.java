/*
 * One chat message: a constructor-given kind (the second constructor always uses 3), its text, and
 * optionally channel, sender, time and priority. Both constructors prefix the text with
 * Painter.colorTag(15) unless it already starts with "|". Empty content throws from substring(0,
 * 1).
 */
package cn.alrinex.trade;

public final class ChatMessage
{
    public byte kind;
    public String text;
    public String sender;
    public int time;
    public byte channel;
    public byte priority;

    public ChatMessage(byte messageType, String content)
    {
        kind = messageType;
        channel = 0;
        text = content;
        if (!text.substring(0, 1).equals("|"))
        {
            String prefix = Painter.colorTag((byte)15);
            text = prefix + text;
        }
    }

    public ChatMessage(byte channel, String content, int timestamp, String sender, byte priority)
    {
        kind = 3;
        this.channel = channel;
        text = content;
        if (!text.substring(0, 1).equals("|"))
        {
            String prefix = Painter.colorTag((byte)15);
            text = prefix + text;
        }
        this.time = timestamp;
        this.sender = sender;
        this.priority = priority;
    }
}

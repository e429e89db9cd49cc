package cn.alrinex.trade;

/**
 * One stored chat line: its channel, the sender's role id (0 when there is no sender) and the
 * raw text with its markers.
 */
public final class ChatLine {
    public byte channel;
    public long senderId;
    public String text;

    public ChatLine(byte channel, long senderId, String text) {
        this.channel = channel;
        this.senderId = senderId;
        this.text = text;
    }
}

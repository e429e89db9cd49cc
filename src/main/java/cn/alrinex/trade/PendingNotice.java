/*
 * Notice record holding a kind, a time and text, along with the ChatManager passed in.
 */
package cn.alrinex.trade;

final class PendingNotice
{
    final ChatManager owner;

    byte kind;
    long time;
    String text;

    PendingNotice(ChatManager owner, byte kind, long time, String text)
    {
        this.owner = owner;
        this.kind = kind;
        this.time = time;
        this.text = text;
    }
}

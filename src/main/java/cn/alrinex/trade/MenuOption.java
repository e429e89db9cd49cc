package cn.alrinex.trade;

/**
 * One option of an NPC dialog as NpcDialog.parse reads it: a title, the scene id (or the negative
 * kind from toOptionType) with its step and action bytes (-1 when the packet carries none), and
 * the entry names with their ids.
 */
final class MenuOption {
    final NpcDialog owner;
    final String title;
    final short sceneId;
    final byte step;
    final byte action;
    final String[] names;
    final byte[] ids;

    MenuOption(NpcDialog owner, String title, short sceneId, byte step, byte action, String[] names, byte[] ids) {
        this.owner = owner;
        this.title = title;
        this.sceneId = sceneId;
        this.step = step;
        this.action = action;
        this.names = names;
        this.ids = ids;
    }
}

/*
 * Represents one character both on the map and on the battle board. It holds copied base data,
 * walks toward a goal, turns state codes into animations and plays out battle actions against
 * other units in canvas.board.slots. configure arms an action and raises isActing and isReady. act
 * then runs once per frame, changes targets through addHealth and addMana, and finishAction lowers
 * both flags and flushes the board. Walking stores a goal in prevX/prevY (setGoal, placeAt), which
 * update closes by speed2 per call, optionally along a findPath path or followRoute route. The
 * draw methods paint sprites, bars, names and queued numbers relative to
 * GameCanvas.cameraX/cameraY.
 */
package cn.alrinex.trade;

import java.util.Vector;
import javax.microedition.ui.TextFont;
import javax.microedition.ui.Graphics;
import javax.microedition.ui.Image;

/**
 * Board cells are canvas.board.slots[row][column]. act treats every targetCols entry as a 1-based
 * column of row targetRow, so column c is read from slots[targetRow][c - 1], and a 0 entry would
 * index -1.
 */
public class Unit extends CharacterData implements OffsetTable, GameConstants {
    /**
     * act reads indices 5, 7 and 9 to pick how an action's hits land, and index 6 to heal the
     * attacker per target. The array comes from configure and is checked before maxHits, so a set
     * flag wins over a multi-hit count.
     */
    public boolean[] skillFlags;
    /**
     * Indexed like targetCols. When skillFlags[6] is set, the plain single-hit branch of act adds
     * skillIds[i] to this unit's own hp for each target that is not self-targeted.
     */
    public int[] skillIds;
    /**
     * One row per target. Entries 1, 3 and 4 are tested in that order and only the first true one
     * queues a 4001 float text on that target, so at most one of the three messages appears per
     * hit.
     */
    public boolean[][] critFlags;
    /**
     * One entry per target. A true entry means the target only gets setSelected(true), or in the
     * approach phase state 11, and never an hp or attack change.
     */
    public boolean[] selfTargeted;
    /**
     * Only read in the plain single-hit branch of act. When true, every target gets hpStep and
     * mpStep instead of its targetValues entries, and applyStatChange is skipped for the attacker.
     */
    public boolean isFixed;
    /**
     * Per-hit hp deltas for multi-hit actions. Hit n below maxHits applies stepValues[n - 1] and
     * the hit that reaches maxHits applies the last entry. Example: maxHits 3 with {-10, -12, -15}
     * applies -10, then -12, then -15.
     */
    public int[] stepValues;
    /**
     * With skillFlags[5] the value 0 ends the action by selecting the attacker, and any other
     * value is added to the attacker's own hp through addHealth. In the approach phase it also
     * decides between state 4 and state 12 plus a float text.
     */
    public int attackMode;
    /**
     * Raised when a skillFlags[5] hit lands and lowered once attack type 0 has played the
     * follow-up states. Together with hitCounterC it separates the first strike from the
     * follow-up.
     */
    public boolean attackPendingA;
    /**
     * Same role as attackPendingA for actions with skillFlags[9], paired with hitCounterB.
     */
    public boolean attackPendingB;
    /**
     * Only read by action 5. When true the unit does not turn back at textTimer 1 and keeps
     * walking off screen instead.
     */
    boolean noRetreat;
    public boolean inView;
    public boolean showMarker;
    /**
     * processTurn and render do nothing while this is false. placeAt, setGoal and setIdentity
     * raise it, and clearDirty lowers it.
     */
    public boolean needsRedraw;
    /**
     * While true, setState plays animation type 9 for every new state. drawUnit and the name
     * drawing also lift the unit 20 pixels.
     */
    public boolean hasEffect;
    /**
     * Icon ids drawn by drawStats next to the portrait, one per entry, in array order.
     */
    public short[] skillList;
    /**
     * Created lazily by updateOverlay when mapId is positive. placeAt calls its syncPosition so it
     * jumps along with the unit.
     */
    Chaser overlay;
    /**
     * Created by setEffect and dropped by clearEffectState. playEffect and drawEffect read it only
     * while count is positive.
     */
    Chaser effectChaser;
    Image portrait;
    public boolean isSelected;
    /**
     * Set by findPath and cleared by clearPath. update only follows path while this is true.
     */
    boolean hasPath;
    int pathIndex;
    /**
     * Rows of tile coordinates [x, y]. update zeroes each row it leaves, so a passed waypoint
     * reads as (0, 0).
     */
    public byte[][] path;
    /**
     * Rows of [map id, tile x, tile y]. followRoute walks to the row at routeStep and advanceRoute
     * moves routeStep forward.
     */
    short[][] route;
    /**
     * configure resets it to GameCanvas.effectDuration and drawMessage lowers it by one per call
     * while a message shows. Action 5 also reads it to decide when to turn back or start walking.
     */
    private byte textTimer;
    private byte[] targetCols;
    private boolean[] targetFlags;
    private short[][] targetItems;
    private int[][] targetValues;
    /**
     * Hit counter for multi-hit actions (maxHits above 1). It is reset to 0 once the final hit has
     * landed.
     */
    private byte hitCounterA;
    /**
     * Counts landed hits for skillFlags[9] actions. A value above 0 switches the approach phase to
     * its follow-up.
     */
    private byte hitCounterB;
    /**
     * Counts landed hits for skillFlags[5] actions. A value above 0 switches the approach phase to
     * its follow-up, and act resets it to 0 when the action ends.
     */
    private byte hitCounterC;
    /**
     * Countdown for actions 6 and 7, set by configure to twice effectDuration for 6 and once
     * effectDuration for 7. act lowers it by one each frame.
     */
    private byte hitTimer;
    int routeStep;
    boolean routeDone;
    public Unit linkedUnit;
    public Unit mainUnit;
    public byte stepSize;
    /**
     * With typeSlot it decides getMountType, which drawBanner uses to prefix the name with
     * ownerId.
     */
    public boolean mounted;
    public boolean friendly;
    public byte typeSlot;
    private short lastDamage;
    private short lastHeal;
    /**
     * Remaining time of the damage float at the front of damageFloats. drawHitFloat lowers it by 2
     * per call and resets it to effectDuration for the next entry.
     */
    private byte damageTimer;
    private byte healTimer;
    /**
     * Raised to effectDuration by setSelected(true). drawHitFloat and drawHealFloat lower it by 2
     * per call in their selection mode while icon 355 shows above the unit.
     */
    private byte statusTimer;
    int tileIndex;
    public byte facing2;
    /**
     * Last state code accepted by setState. act compares it with actionType to tell whether the
     * attack animation is still the current one.
     */
    public byte state;
    protected AnimationPlayer renderer;
    /**
     * Mode restored when the unit has walked back to prevX/prevY after acting, so it faces its
     * resting direction again.
     */
    public byte idleDir;
    /**
     * While GameCanvas.confirmed is set, a true value stops placeAt and setGoal from moving the
     * unit. drawBanner only shows the blinking marker when this and showMarker are both set.
     */
    public boolean isBusy;
    /**
     * True while an armed action is still playing its hits. When it drops while isReady stays
     * true, act walks the unit back home.
     */
    public boolean isActing;
    /**
     * act does nothing while this is false. Only configure raises it and finishAction lowers it.
     */
    public boolean isReady;
    public String message;
    /**
     * Passed to applyStatChange when an action resolves, so it chooses whether hp, attack or both
     * change by hpStep and mpStep.
     */
    byte actionCode;
    short mpStep;
    short hpStep;
    /**
     * For skillFlags[9] actions, [0] is added to a target's hp and [1] to its attack. act sets the
     * array to null once used.
     */
    int[] effectParams;
    /**
     * A value above 1 makes act spread damage over that many finished attack animations, reading
     * stepValues.
     */
    public int maxHits;
    /**
     * viewRange and attackRange are passed to GameCanvas.isVisible in action 5 to decide whether
     * the unit is still on screen.
     */
    byte viewRange = 30;
    byte attackRange = 50;
    /**
     * Pixels moved per step by update, moveTo and action 5. update also uses it as the closeness
     * threshold for reaching a path waypoint.
     */
    public byte speed2 = 4;
    /**
     * Animation cursor handed to the renderer and to canvas.setFrame. processTurn and render read
     * [0] to decide when a finished animation should return to idle.
     */
    public short[] actionArgs = new short[3];
    public short[] extraArgs = new short[3];
    /**
     * Filled by loadRenderer with level, rank, gender and element, and passed along with every
     * frame drawn for units whose facing is not 2 or 3.
     */
    public byte[] frameArgs = new byte[4];
    /**
     * addFloatText with bump true adds here, and render updates these each frame. addHealth clears
     * the list when hp reaches 0, and render then keeps drawing the unit until they are gone.
     */
    public Vector effects = new Vector();
    /**
     * addFloatText with bump false adds here. drawUnit updates these only for facing other than 0
     * and while a key is active.
     */
    public Vector delayedEffects = new Vector();
    /**
     * Number of idle frames the unit waits at home after acting before finishAction runs.
     * configure copies it into timerA.
     */
    public byte moveTicks = 8;
    private byte timerA = 0;
    private byte attackType = 0;
    private byte actionType = 0;
    private byte targetRow = 0;
    private short fallbackSpell = 0;
    private short statusId = 0;
    /**
     * Queue of one-element arrays, each holding a value passed to addHealth. drawHitFloat shows
     * the front entry until its timer runs out, then drops it.
     */
    public Vector damageFloats = new Vector();
    /**
     * Queue of one-element arrays, each holding a value passed to addMana, shown one at a time by
     * drawHealFloat.
     */
    public Vector healFloats = new Vector();
    /**
     * drawBanner writes this number as a "#...@" prefix before the name when the unit is friendly
     * and getMountType returns 1.
     */
    public short ownerId = 1175;
    GameCanvas canvas;
    // Step offsets indexed by facing2: 0 up, 1 down, 2 left, 3 right.
    public static final byte[] DX = new byte[]{0, 0, -1, 1};
    public static final byte[] DY = new byte[]{-1, 1, 0, 0};

    public Unit(GameCanvas c, byte face) {
        this.facing = face;
        this.canvas = c;
    }

    /**
     * Copies identity, appearance, position and stats from another unit. renderer, paths, effects
     * and action data are left at their defaults, so the first placeAt, drawUnit, processTurn or
     * render loads the renderer.
     */
    public Unit(Unit ch, GameCanvas c) {
        this.canvas = c;
        this.facing = ch.facing;
        this.typeId = ch.typeId;
        this.serial = ch.serial;
        this.name = ch.name;
        this.level = ch.level;
        this.rank = ch.rank;
        this.job = ch.job;
        this.gender = ch.gender;
        this.element = ch.element;
        this.posX = ch.posX;
        this.posY = ch.posY;
        this.mode = ch.mode;
        this.hp = ch.hp;
        this.maxHp = ch.maxHp;
        this.attack = ch.attack;
        this.defense = ch.defense;
        this.speed = ch.speed;
        this.gold = ch.gold;
    }

    // Alternates between horizontal-first and vertical-first checks every 100 frames.
    public static byte getDirection(int sx, int sy, int tx, int ty, int speed) {
        byte dir;
        if (GameCanvas.animFrame / 100 % 2 == 0) {
            // Example with speed 4, source (100, 50) and target (90, 80): the horizontal-first
            // phase gives 2 since 100 > 94, and the vertical-first phase gives 1 since 50 < 76. A
            // result of 4 means both axes are within speed, which moveTo treats as arrival.
            if (sx > tx + speed) {
                dir = 2;
            } else if (sx < tx - speed) {
                dir = 3;
            } else if (sy > ty + speed) {
                dir = 0;
            } else if (sy < ty - speed) {
                dir = 1;
            } else {
                dir = 4;
            }
        } else if (sy > ty + speed) {
            dir = 0;
        } else if (sy < ty - speed) {
            dir = 1;
        } else if (sx > tx + speed) {
            dir = 2;
        } else if (sx < tx - speed) {
            dir = 3;
        } else {
            dir = 4;
        }
        return dir;
    }

    /**
     * hp and mp are percentages. Each is clamped to 0..100 and scales the bar image's getWidth().
     * Example: hp 40 with getWidth() 80 draws 32, and hp 150 draws the full 80.
     */
    public static void drawStatusBars(int hp, int mp, Image avatar, int x, boolean active) {
        if (active) {
            int y = 0;
            Image off = GameCanvas.loadIcon(235);
            Image mpIcon = GameCanvas.loadIcon(265);
            Image bg = GameCanvas.loadIcon(225);
            Image hpIcon = GameCanvas.loadIcon(215);
            if (hp <= 0) {
                hp = 0;
            }
            int hpW = (hp >= 100 ? 100 : hp) * (off.getWidth() * 100 / 100) / 100;
            if (mp <= 0) {
                mp = 0;
            }
            int mpW = (mp >= 100 ? 100 : mp) * (mpIcon.getWidth() * 100 / 100) / 100;
            GameUtil.drawImage(GameCanvas.graphics2, bg, x, 0, 20);
            // The avatar is placed a fifth of the hp icon's width in from x and centred vertically
            // against the hp icon's height.
            GameUtil.drawImage(GameCanvas.graphics2, avatar, x + hpIcon.getWidth() / 5, y + (hpIcon.getHeight() - avatar.getHeight() >> 1) + (avatar.getHeight() % hpIcon.getHeight() >> 3), 3);
            // Both bars share one x, taken from the right edge of the background minus the hp
            // bar's width and 6, with the hp bar at y 15 and the mp bar at y 30. Only their drawn
            // widths differ.
            GameUtil.drawImageRegion(GameCanvas.graphics2, off, 0, 0, hpW, off.getHeight(), 0, bg.getWidth() + x - off.getWidth() - 6, 15, 20);
            GameUtil.drawImageRegion(GameCanvas.graphics2, mpIcon, 0, 0, mpW, mpIcon.getHeight(), 0, bg.getWidth() + x - off.getWidth() - 6, 30, 20);
        }
    }

    /**
     * Enters walk state 10 and sets mode 0 for facing2 2 (left) or 2 for facing2 3 (right), and
     * mode 2 makes drawUnit flip the sprite. Only when move is true does the position change by
     * dist along DX/DY. Example: facing2 1 with dist 4 adds 4 to posY.
     */
    private void stepMove(int dist, boolean move) {
        this.setState((byte) 10);
        if (this.facing2 == 2) {
            this.mode = 0;
        } else if (this.facing2 == 3) {
            this.mode = 2;
        }
        if (move) {
            this.posX += DX[this.facing2] * dist;
            this.posY += DY[this.facing2] * dist;
        }
    }

    /**
     * Drives the effect creature's sequence only while count is positive and a chaser exists.
     * setState passes true for walking, which plays sequence status + 1, and false for idle, which
     * plays status.
     */
    private void playEffect(boolean forward, byte frame) {
        if (this.count > 0) {
            Chaser efx = this.effectChaser;
            if (efx != null) {
                if (forward) {
                    efx.target.setSequence(efx.anim, (byte) (frame + 1));
                } else {
                    efx.target.setSequence(efx.anim, frame);
                }
            }
        }
    }

    private boolean isWithinRange(int tx, int ty, int limit) {
        return GameUtil.distance(this.posX, this.posY, tx, ty) <= limit;
    }

    /**
     * Code 1 adds hpStep to hp, code 2 adds mpStep to attack, and code 3 does both. Results are
     * clamped to [0, maxHp] or [0, defense], and other codes change nothing. Example: hp 90, maxHp
     * 100, hpStep 25 gives 100, not 115.
     */
    private void applyStatChange(byte code) {
        switch (code) {
            case 1:
                this.hp += this.hpStep;
                if (this.hp <= 0) {
                    this.hp = 0;
                    return;
                } else if (this.hp > this.maxHp) {
                    this.hp = this.maxHp;
                    return;
                } else {
                    return;
                }
            case 2:
                this.attack += this.mpStep;
                if (this.attack <= 0) {
                    this.attack = 0;
                    return;
                } else if (this.attack > this.defense) {
                    this.attack = this.defense;
                    return;
                } else {
                    return;
                }
            case 3:
                this.hp += this.hpStep;
                if (this.hp <= 0) {
                    this.hp = 0;
                } else if (this.hp > this.maxHp) {
                    this.hp = this.maxHp;
                }
                this.attack += this.mpStep;
                if (this.attack <= 0) {
                    this.attack = 0;
                    return;
                } else if (this.attack > this.defense) {
                    this.attack = this.defense;
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Without a renderer it only loads one, so the requested type is dropped for that call.
     * loadRenderer itself starts idle for units whose facing is not 2 or 3. Units with facing 2 or
     * 3 set the sequence on their own renderer, and all others have the canvas build the frame
     * from their appearance fields.
     */
    private void runAnimation(int globalType) {
        if (this.renderer == null) {
            this.loadRenderer();
        } else if (this.facing == 2 || this.facing == 3) {
            this.renderer.setSequence(this.actionArgs, (short) globalType);
        } else {
            this.canvas.setFrame(this.level, this.rank, this.job, this.gender, this.element, (short) globalType, this.actionArgs, this.frameArgs);
        }
    }

    /**
     * Steps 60 pixels per call when both axes are 60 or more away, otherwise 30. An axis with
     * nothing to cover moves by 2. Example: (0, 0) to (200, 120) moves to (60, 60), and (300, 100)
     * to (100, 100) moves to (270, 100). When both axes are within 30 it returns false without
     * moving.
     */
    private boolean moveTowards(int tx, int ty) {
        int dx = Math.abs(this.posX - tx);
        int dy = Math.abs(this.posY - ty);
        int size = 60;
        int dxTiles = dx / 60;
        int dyTiles = dy / 60;
        if (dy < 60) {
            size = 30;
            dyTiles = dy / 30;
        }
        if (dx < 60) {
            size = 30;
            dxTiles = dx / 30;
        }
        if (dxTiles == 0 && dyTiles == 0) {
            return false;
        }
        // posY moves before any horizontal check, so a call can move the unit vertically and still
        // return false when posX already equals tx. The attack approach in act compares positions
        // rather than trusting this result.
        int step = dyTiles > 0 ? size : 2;
        if (this.posY != ty) {
            this.posY = (short) (this.posY > ty ? this.posY - step : this.posY + step);
        }
        if (this.posX == tx) {
            return false;
        }
        if (dxTiles <= 0) {
            size = 2;
        }
        if (this.posX >= tx + size) {
            this.posX = (short) (this.posX > tx ? this.posX - size : tx);
            this.mode = 0;
            this.setState((byte) 10);
            return true;
        } else if (this.posX < tx - size) {
            this.posX = (short) (this.posX <= tx ? this.posX + size : tx);
            this.mode = 2;
            this.setState((byte) 10);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Lowering both flags makes later act calls do nothing until configure arms a new action.
     * flushActions lets the board continue with its queue.
     */
    private void finishAction() {
        this.isActing = false;
        this.isReady = false;
        this.canvas.board.flushActions();
    }

    /**
     * Draws the name 65 pixels above posY with tags stripped, in colour 3 when x is 1 and colour 5
     * otherwise, and 20 pixels higher while hasEffect is set.
     */
    public final void drawTitle(byte x) {
        int cy = this.posY - 65;
        if (this.name != null) {
            Painter.drawTextColored(Painter.stripTags(this.name), this.posX - GameCanvas.cameraX, cy - GameCanvas.cameraY + (this.hasEffect ? -20 : 0), x == 1 ? (byte) 3 : (byte) 5, 9);
        }
    }

    /**
     * group ends up in flags, which drawStats prints as a number. speed and gold become the
     * current value and cap of drawStats' third bar.
     */
    public final void setParams(byte group, int hp, int maxHp, int mp, int level, int speed, int gold) {
        this.flags = group;
        this.speed = speed;
        this.gold = gold;
        this.setStats(hp, maxHp, mp, level);
    }

    /**
     * A delta of zero is ignored. Each nonzero delta queues a float number, restarts damageTimer,
     * and moves hp, clamped to [0, maxHp]. Reaching 0 clears all running effects. Example: hp
     * 30, maxHp 100, delta -45 gives 0.
     */
    public final void addHealth(int delta) {
        if (delta != 0) {
            this.damageTimer = GameCanvas.effectDuration;
            // Each nonzero delta gets its own queue entry, so two hits in one frame appear one
            // after another in drawHitFloat instead of merging.
            this.damageFloats.addElement(new short[]{(short) delta});
            this.lastDamage = (short) delta;
            this.hp += delta;
            if (this.hp <= 0) {
                this.hp = 0;
                // Clearing effects here lets render switch the unit to state 13 on its next frame,
                // since render keeps the normal drawing only while hp or effects remain.
                this.effects.removeAllElements();
            } else if (this.hp > this.maxHp) {
                this.hp = this.maxHp;
            }
        }
    }

    /**
     * isActing and isReady are cleared before placeAt, because placeAt does nothing while either
     * is set. isBusy is raised afterwards; while a battle is confirmed it keeps the unit where it
     * is.
     */
    public final void resetAndPlace(int x, int y) {
        this.isActing = false;
        this.isReady = false;
        this.clearEffectState();
        this.placeAt((short) x, (short) y);
        this.needsRedraw = true;
        this.effects.removeAllElements();
        this.setState((byte) 11);
        this.isBusy = true;
    }

    /**
     * The first argument becomes the current value hp and the second its cap maxHp; the third
     * becomes attack and the fourth its cap defense. addHealth, addMana, applyStatChange and
     * drawStats all keep hp within [0, maxHp] and attack within [0, defense].
     */
    public final void setStats(int hp, int maxHp, int mp, int level) {
        this.hp = hp;
        this.maxHp = maxHp;
        this.attack = mp;
        this.defense = level;
    }

    /**
     * Arms a battle action: stores all parameters and raises isActing and isReady, which act needs
     * to run. timerA gets moveTicks for the wait at home, hitTimer gets its countdown for actions
     * 6 and 7, and textTimer restarts so drawMessage and action 5 start from effectDuration.
     */
    public final void configure(int type, int attackType, int row, byte[] cols, int fallbackSpell, short statusId, boolean[] flags, short[][] targetItems, int[][] targetValues, String message, int maxHits, int[] stepValues, boolean[] skillFlags, int attackMode, boolean[] selfTargeted, byte actionCode, short hpStep, short mpStep, int[] effectParams, boolean noRetreat, boolean isFixed, int[] skillIds, boolean[][] critFlags) {
        this.actionType = (byte) type;
        this.attackType = (byte) attackType;
        this.targetRow = (byte) row;
        this.targetCols = cols;
        this.fallbackSpell = (short) fallbackSpell;
        this.statusId = statusId;
        this.targetFlags = flags;
        this.targetItems = targetItems;
        this.targetValues = targetValues;
        this.actionCode = actionCode;
        this.hpStep = hpStep;
        this.mpStep = mpStep;
        this.effectParams = effectParams;
        this.message = message;
        this.maxHits = maxHits;
        this.skillFlags = skillFlags;
        this.selfTargeted = selfTargeted;
        this.stepValues = stepValues;
        this.attackMode = attackMode;
        this.noRetreat = noRetreat;
        this.isFixed = isFixed;
        this.isActing = true;
        this.isReady = true;
        this.timerA = this.moveTicks;
        this.skillIds = skillIds;
        this.critFlags = critFlags;
        if (this.actionType == 6) {
            this.hitTimer = (byte) (GameCanvas.effectDuration * 2);
        } else if (this.actionType == 7) {
            this.hitTimer = GameCanvas.effectDuration;
        }
        this.textTimer = GameCanvas.effectDuration;
    }

    /**
     * Changes actionType and the text drawMessage shows without raising isActing or isReady, so
     * act does not run because of it.
     */
    public final void setMessage(int id, String note) {
        this.actionType = (byte) id;
        this.message = note;
    }

    /**
     * Draws three bars, each showing a current value as a share of its cap, clamped to 100%. A
     * zero or negative cap counts as 1. Negative hp, attack and speed are written back as 0.
     * Example: hp 30 of maxHp 120 is 25%, so the bar shows a quarter of getWidth().
     */
    public final void drawStats(Image portrait) {
        Image bg = GameCanvas.loadIcon(215);
        Image digits = GameCanvas.loadIcon(325);
        Image hpIcon = GameCanvas.loadIcon(235);
        Image mpIcon = GameCanvas.loadIcon(245);
        Image timerIcon = GameCanvas.loadIcon(255);
        GameUtil.drawImage(GameCanvas.graphics2, bg, 0, 0, 20);
        this.hp = this.hp <= 0 ? 0 : this.hp;
        int hpPct = this.hp * 100 / (this.maxHp <= 0 ? 1 : this.maxHp);
        int hpW = (hpPct < 100 ? hpPct : 100) * (hpIcon.getWidth() * 100 / 100) / 100;
        this.attack = this.attack <= 0 ? 0 : this.attack;
        int mpPct = this.attack * 100 / (this.defense <= 0 ? 1 : this.defense);
        int mpW = (mpPct < 100 ? mpPct : 100) * (mpIcon.getWidth() * 100 / 100) / 100;
        this.speed = this.speed <= 0 ? 0 : this.speed;
        // The third bar uses speed against gold as its cap. Example: speed 50 with gold 200 is
        // 25%.
        int timerPct = this.speed * 100 / (this.gold <= 0 ? 1 : this.gold);
        int timerW = (timerPct < 100 ? timerPct : 100) * (timerIcon.getWidth() * 100 / 100) / 100;
        GameUtil.drawImageRegion(GameCanvas.graphics2, hpIcon, 0, 0, hpW, hpIcon.getHeight(), 0, 0 + hpIcon.getWidth() - 6, 12, 20);
        GameUtil.drawImageRegion(GameCanvas.graphics2, mpIcon, 0, 0, mpW, mpIcon.getHeight(), 0, 0 + mpIcon.getWidth() - 6, 24, 20);
        GameUtil.drawImageRegion(GameCanvas.graphics2, timerIcon, 0, 0, timerW, timerIcon.getHeight(), 0, 0 + timerIcon.getWidth() - 6, 40, 20);
        if (portrait != null) {
            GameUtil.drawImage(GameCanvas.graphics2, portrait, 17, 14, 20);
            int x = 0 + (bg.getWidth() >> 1);
            if (this.skillList != null) {
                for (int i = 0; i < this.skillList.length; i++) {
                    // Skill icons start at half the background's getWidth() and are spaced by twice their
                    // own getWidth().
                    GameUtil.drawImage(GameCanvas.graphics2, GameCanvas.loadIcon(this.skillList[i]), x + (GameCanvas.loadIcon(this.skillList[i]).getWidth() << 1) * i, 50, 20);
                }
            }
        }
        // The digit strip is split into ten equal glyphs, and the value printed is flags, set
        // through setParams.
        GameUtil.drawNumber(GameCanvas.graphics2, digits, this.flags, 15, 45, digits.getWidth() / 10, 17);
    }

    /**
     * The id is kept in cellSize and the icon is loaded once here, so later draws reuse portrait.
     */
    public final void setPortrait(short id) {
        this.cellSize = id;
        this.portrait = GameCanvas.loadIcon(id);
    }

    /**
     * A false enable does nothing; clearEffectState is what turns an effect off. With a positive
     * count the chaser is created lazily and its creature sequence starts at status. The final
     * state 14 is applied with hasEffect already true, so setState plays animation type 9.
     */
    public final void setEffect(short count, byte status, boolean enable) {
        if (enable) {
            this.hasEffect = enable;
            if (count > 0) {
                if (this.effectChaser == null) {
                    this.effectChaser = new Chaser(this);
                }
                Chaser c = this.effectChaser;
                if (count > 0) {
                    c.game.count = count;
                    c.game.status = status;
                    c.target = c.game.canvas.getCreature(c.game.count);
                    c.target.setSequence(c.anim, status);
                }
            }
            this.setState((byte) 14);
        }
    }

    /**
     * A non-positive typeId is ignored, and an id already present in effects is not added again.
     * bump true puts the effect in effects, which render updates; false puts it in delayedEffects,
     * which drawUnit updates.
     */
    public final void addFloatText(short typeId, int direction, int type, boolean bump, String note, short itemOption) {
        if (typeId > 0) {
            for (int i = 0; i < this.effects.size(); i++) {
                if (((Effect) this.effects.elementAt(i)).animId == typeId) {
                    return;
                }
            }
            Effect eft = new Effect(this, typeId, (byte) direction, (byte) type, note, itemOption);
            if (bump) {
                this.effects.addElement(eft);
            } else {
                this.delayedEffects.addElement(eft);
            }
        }
    }

    /**
     * Ignored while battle actions play and while the unit acts or has an action armed. Goal
     * and position are set equal, so update() finds nothing left to walk and the unit stays idle
     * on the new spot.
     */
    public final void placeAt(short x, short y) {
        if (!this.canvas.board.waiting && !this.isActing && !this.isReady) {
            // loadRenderer runs on every accepted placement, so a changed rank, job or appearance
            // takes effect here and the unit starts idle.
            this.loadRenderer();
            byte oldindex = this.facing;
            // During a confirmed battle a busy unit keeps its position, but it still turns idle
            // and its overlay still resyncs.
            if (!GameCanvas.confirmed || !this.isBusy) {
                this.posX = x;
                this.posY = y;
                this.prevX = x;
                this.prevY = y;
                this.needsRedraw = true;
            }
            this.setState((byte) 11);
            if (this.overlay != null) {
                this.overlay.syncPosition();
            }
        }
    }

    /**
     * Selecting restarts statusTimer so the selection icon shows again; deselecting leaves any
     * running timer alone.
     */
    public final void setSelected(boolean selected) {
        this.isSelected = selected;
        if (this.isSelected) {
            this.statusTimer = GameCanvas.effectDuration;
        }
    }

    /**
     * Removes every running effect whose animId appears in the given list. A null or empty list,
     * or no running effects, changes nothing.
     */
    public final void removeEffects(short[] effects) {
        if (effects != null && effects.length > 0 && this.effects.size() > 0) {
            for (int i = 0; i < effects.length; i++) {
                for (int j = 0; j < this.effects.size(); j++) {
                    Effect eft = (Effect) this.effects.elementAt(j);
                    if (eft.animId == effects[i]) {
                        this.effects.removeElement(eft);
                    }
                }
            }
        }
    }

    public final boolean update() {
        // While a path is set, being within speed2 of the goal zeroes the current waypoint and
        // makes the next one the goal, converted with MapManager.tileToPixel. The last
        // waypoint is never passed.
        if (this.hasPath && this.path != null && GameUtil.distance(this.prevX, this.prevY, this.posX, this.posY) < this.speed2 && this.pathIndex < this.path.length - 1) {
            this.path[this.pathIndex][1] = 0;
            this.path[this.pathIndex][0] = 0;
            this.pathIndex++;
            this.setGoal(MapManager.tileToPixel(this.path[this.pathIndex][0]), MapManager.tileToPixel(this.path[this.pathIndex][1]));
        }
        // Horizontal distance is closed before vertical, so units walk in L shapes. Example:
        // speed2 4, posX 100 and goal prevX 110 gives facing2 3 and posX 104, then 108, and with 2
        // left it snaps to 110.
        byte dist = this.speed2;
        if (Math.abs(this.prevX - this.posX) > 0) {
            if (this.facing2 == 2) {
                this.mode = 0;
            } else if (this.facing2 == 3) {
                this.mode = 2;
            }
            if (this.state != 10) {
                this.setState((byte) 10);
            }
            this.facing2 = (byte) (this.prevX <= this.posX ? 2 : 3);
            if (Math.abs(this.prevX - this.posX) <= (int) dist) {
                this.posX = this.prevX;
            } else {
                this.posX += DX[this.facing2] * dist;
            }
        } else if (Math.abs(this.prevY - this.posY) > 0) {
            if (this.state != 10) {
                this.setState((byte) 10);
            }
            this.facing2 = (byte) (this.prevY > this.posY ? 1 : 0);
            if (Math.abs(this.prevY - this.posY) <= (int) dist) {
                this.posY = this.prevY;
            } else {
                this.posY += DY[this.facing2] * dist;
            }
        } else if (this.state != 11) {
            if (this.posX != this.prevX || this.posY != this.prevY) {
                this.prevX = (short) (MapManager.pixelToTile(this.posX) * 16);
                this.prevY = (short) (MapManager.pixelToTile(this.posY) * 16);
                this.posX = this.prevX;
                this.posY = this.prevY;
            }
            this.setState((byte) 11);
        }
        return true;
    }

    /**
     * resetState clears serial, type, name and position first, so the new identity starts at (0,
     * 0). needsRedraw lets processTurn and render draw it again.
     */
    public final boolean setIdentity(long charID, short typeID, String name) {
        this.resetState();
        this.serial = charID;
        this.typeId = typeID;
        this.name = name;
        this.needsRedraw = true;
        return true;
    }

    /**
     * Runs one frame of the armed action, and only while isReady. A unit whose current value hp
     * is 0 ends its turn at once. While isActing, actionType selects the behaviour. Afterwards the
     * unit walks back to prevX/prevY and idles until the turn ends.
     */
    public final void act() {
        if (this.isReady) {
            // A defeated unit ends its turn without playing anything, even with hits still armed.
            if (this.hp <= 0) {
                this.finishAction();
            } else if (this.isActing) {
                switch (this.actionType) {
                    case 1:
                    case 2:
                    case 3:
                    case 29:
                        // An empty first target cell ends the action at once, before any target is
                        // touched.
                        if (this.canvas.board.slots[this.targetRow][this.targetCols[0] - 1] == null) {
                            this.finishAction();
                            return;
                        }
                        boolean isfin = this.renderer.isFinished(this.actionArgs);
                        // The first pass lands when the own attack animation finishes: every
                        // non-self target takes targetValues[0][i] and the attacker goes idle. The
                        // action ends only after the attacker has left the attack state and the
                        // first target has finished state 1, which the approach phase sets as a
                        // follow-up.
                        if (this.skillFlags[5]) {
                            if (this.state == this.actionType && isfin) {
                                this.hitCounterC = (byte) (this.hitCounterC + 1);
                                for (int i = 0; i < this.targetCols.length; i++) {
                                    this.attackPendingA = true;
                                    if (this.selfTargeted[i]) {
                                        this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].setSelected(this.selfTargeted[i]);
                                    } else {
                                        this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].addHealth(this.targetValues[0][i]);
                                        this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].setSelected(this.selfTargeted[i]);
                                    }
                                    this.setState((byte) 11);
                                }
                            }
                            // These checks read targets through board.targetSide and board.curData
                            // rather than targetRow and targetCols.
                            boolean[] complete = new boolean[this.targetCols.length];
                            for (int i = 0; i < this.targetCols.length; i++) {
                                complete[i] = this.canvas.board.slots[this.canvas.board.targetSide][this.canvas.board.curData[i] - 1].renderer.isFinished(this.canvas.board.slots[this.canvas.board.targetSide][this.canvas.board.curData[i] - 1].actionArgs);
                            }
                            if (this.state != this.actionType && this.hitCounterC > 0 && complete[0] && this.canvas.board.slots[this.canvas.board.targetSide][this.canvas.board.curData[0] - 1].state == 1) {
                                if (this.attackMode == 0) {
                                    this.setSelected(true);
                                } else {
                                    this.addHealth(this.attackMode);
                                    this.setSelected(false);
                                }
                                this.applyStatChange(this.actionCode);
                                this.hitCounterC = 0;
                                this.isActing = false;
                                return;
                            }
                        } else if (this.skillFlags[9]) {
                            if (this.state == this.actionType && isfin) {
                                this.hitCounterB = (byte) (this.hitCounterB + 1);
                                for (int i = 0; i < this.targetCols.length; i++) {
                                    this.attackPendingB = true;
                                    if (this.selfTargeted[i]) {
                                        this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].setSelected(this.selfTargeted[i]);
                                    } else {
                                        this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].addHealth(this.targetValues[0][i]);
                                        this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].setSelected(this.selfTargeted[i]);
                                    }
                                    this.setState((byte) 11);
                                }
                            }
                            boolean[] ok = new boolean[this.targetCols.length];
                            for (int i = 0; i < this.targetCols.length; i++) {
                                ok[i] = this.canvas.board.slots[this.canvas.board.targetSide][this.canvas.board.curData[i] - 1].renderer.isFinished(this.canvas.board.slots[this.canvas.board.targetSide][this.canvas.board.curData[i] - 1].actionArgs);
                                if (this.state != this.actionType && this.hitCounterB > 0 && ok[i]) {
                                    this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].addHealth(this.effectParams[0]);
                                    this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].addMana(this.effectParams[1]);
                                    this.applyStatChange(this.actionCode);
                                    this.hitCounterB = 0;
                                    this.effectParams = null;
                                    this.skillFlags[9] = false;
                                    this.isActing = false;
                                    return;
                                }
                            }
                        } else if (this.maxHits > 1) {
                            if (this.state == this.actionType && this.renderer.isFinished(this.actionArgs)) {
                                this.hitCounterA = (byte) (this.hitCounterA + 1);
                                if (this.hitCounterA >= this.maxHits) {
                                    for (int i = 0; i < this.targetCols.length; i++) {
                                        if (this.selfTargeted[i]) {
                                            this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].setSelected(this.selfTargeted[i]);
                                        } else {
                                            this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].addHealth(this.stepValues[this.stepValues.length - 1]);
                                            this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].setSelected(this.selfTargeted[i]);
                                        }
                                    }
                                    this.applyStatChange(this.actionCode);
                                    this.isActing = false;
                                    this.hitCounterA = 0;
                                    return;
                                }
                                for (int i = 0; i < this.targetCols.length; i++) {
                                    if (!this.selfTargeted[i]) {
                                        this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].addHealth(this.stepValues[this.hitCounterA - 1]);
                                    }
                                }
                            }
                        } else if (this.skillFlags[7]) {
                            if (this.state == this.actionType && this.renderer.isFinished(this.actionArgs)) {
                                for (int i = 0; i < this.targetCols.length; i++) {
                                    if (this.selfTargeted[i]) {
                                        this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].setSelected(this.selfTargeted[i]);
                                    } else {
                                        this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].addHealth(this.targetValues[0][i]);
                                        this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].addMana(this.targetValues[1][i]);
                                        this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].setSelected(this.selfTargeted[i]);
                                    }
                                }
                                this.applyStatChange(this.actionCode);
                                this.isActing = false;
                                return;
                            }
                        } else if (this.state == this.actionType && this.renderer.isFinished(this.actionArgs)) {
                            for (int i = 0; i < this.targetCols.length; i++) {
                                if (this.selfTargeted[i]) {
                                    this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].setSelected(this.selfTargeted[i]);
                                } else {
                                    if (this.isFixed) {
                                        this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].addHealth((int) this.hpStep);
                                        this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].addMana(this.mpStep);
                                    } else {
                                        this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].addHealth(this.targetValues[0][i]);
                                        this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].addMana(this.targetValues[1][i]);
                                    }
                                    this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].setSelected(this.selfTargeted[i]);
                                    if (this.skillFlags[6]) {
                                        this.addHealth(this.skillIds[i]);
                                        this.setSelected(false);
                                    } else {
                                        boolean[] flags = this.skillFlags;
                                    }
                                }
                            }
                            if (!this.isFixed) {
                                this.applyStatChange(this.actionCode);
                            }
                            this.isActing = false;
                            return;
                        }
                        // Attack type 0 closes to within 40 of the first target, or as near as
                        // moveTowards gets, before striking, and type 1 to within 1000. Other
                        // types stop here.
                        int block = this.attackType == 0 ? 40 : 1000;
                        // While the attack animation is current, nothing else happens this frame.
                        // The branches above wait for it to finish.
                        if (this.state == this.actionType || this.canvas.board.slots[this.targetRow] == null) {
                            return;
                        }
                        switch (this.attackType) {
                            case 0:
                                if (!this.isWithinRange(this.canvas.board.slots[this.targetRow][this.targetCols[0] - 1].posX, this.canvas.board.slots[this.targetRow][this.targetCols[0] - 1].posY, block)) {
                                    int ox = this.posX;
                                    int oy = this.posY;
                                    this.moveTowards(this.canvas.board.slots[this.targetRow][this.targetCols[0] - 1].posX, this.canvas.board.slots[this.targetRow][this.targetCols[0] - 1].posY);
                                    // The strike starts only on a frame where moveTowards no
                                    // longer moves the unit. A unit that cannot get within 40
                                    // still attacks from where it stopped.
                                    if (this.posX != ox || this.posY != oy) {
                                        return;
                                    }
                                }
                                for (int i = 0; i < this.targetCols.length; i++) {
                                    if (this.skillFlags[5]) {
                                        // Second visit after a hit landed: the attacker plays
                                        // state 4, or state 12 with a float text when attackMode
                                        // is nonzero, and the target enters state 1, which the
                                        // resolution step waits for. The first visit starts the
                                        // attack and shows the hit on the targets.
                                        if (this.hitCounterC > 0 && this.attackPendingA) {
                                            if (this.attackMode == 0) {
                                                this.setState((byte) 4);
                                            } else {
                                                this.setState((byte) 12);
                                                // actionType 1 always uses effect 4002, other
                                                // actions use fallbackSpell, and the same id rule is
                                                // used for every target float below.
                                                this.addFloatText((short) (this.actionType == 1 ? 4002 : this.fallbackSpell), 1, 0, true, "Trận hình hiện tại:" + this.targetRow + "Vị trí:" + (this.targetCols[0] - 1), (short) 0);
                                            }
                                            this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].setState((byte) 1);
                                            this.attackPendingA = false;
                                        } else if (this.hitCounterC <= 0 && !this.attackPendingA) {
                                            this.setState(this.actionType);
                                            if (this.selfTargeted[i]) {
                                                this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].setState((byte) 11);
                                            } else {
                                                this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].removeEffects(this.targetItems[i]);
                                                this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].addFloatText((short) (this.actionType == 1 ? 4002 : this.fallbackSpell), 1, 0, true, "Trận hình hiện tại:" + this.targetRow + "Vị trí:" + (this.targetCols[0] - 1), (short) 0);
                                                this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].setState((byte) 12);
                                            }
                                        }
                                    } else if (this.skillFlags[7]) {
                                        this.setState(this.actionType);
                                        if (this.selfTargeted[i]) {
                                            continue;
                                        } else {
                                            this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].removeEffects(this.targetItems[i]);
                                            this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].addFloatText((short) (this.actionType == 1 ? 4002 : this.fallbackSpell), 1, 0, true, "Trận hình hiện tại:" + this.targetRow + "Vị trí:" + (this.targetCols[0] - 1), (short) 0);
                                            if (this.targetFlags[i]) {
                                                this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].addFloatText(this.statusId, 1, 2000, true, "xuất hiện ID trạng thái kèm theo:" + this.statusId, (short) 0);
                                            }
                                            this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].setState((byte) 4);
                                        }
                                    } else if (this.skillFlags[9]) {
                                        if (this.hitCounterB > 0 && this.attackPendingB) {
                                            this.setState((byte) 4);
                                            this.attackPendingB = false;
                                        } else if (this.hitCounterB <= 0 && !this.attackPendingB) {
                                            this.setState(this.actionType);
                                            if (this.selfTargeted[i]) {
                                                this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].setState((byte) 11);
                                            } else {
                                                this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].addFloatText((short) (this.actionType == 1 ? 4002 : this.fallbackSpell), 1, 0, true, "Trận hình hiện tại:" + this.targetRow + "Vị trí:" + (this.targetCols[0] - 1), (short) 0);
                                                this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].setState((byte) 12);
                                            }
                                            if (this.actionType == 1) {
                                                this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].addFloatText((short) 4001, 1, 0, true, "Trận hình hiện tại:" + this.targetRow + "Vị trí:" + (this.targetCols[0] - 1), (short) 0);
                                            }
                                        }
                                    } else {
                                        this.setState(this.actionType);
                                        if (this.selfTargeted[i]) {
                                            this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].setState((byte) 11);
                                        } else {
                                            this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].removeEffects(this.targetItems[i]);
                                            this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].addFloatText((short) (this.actionType == 1 ? 4002 : this.fallbackSpell), 1, 0, true, "Trận hình hiện tại:" + this.targetRow + "Vị trí:" + (this.targetCols[0] - 1) + "Tấn công Phổ thông ", (short) 0);
                                            if (this.targetFlags[i]) {
                                                this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].addFloatText(this.statusId, 1, 2000, true, "xuất hiện ID trạng thái kèm theo:" + this.statusId, (short) 0);
                                            }
                                            // Each target's reaction: the cell at
                                            // actorSide/actorSlot plays the attacker's state, others
                                            // in the focus row take state 4, and all other rows
                                            // take 12.
                                            this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].setState((this.canvas.board.actorSide == this.targetRow && this.canvas.board.actorSlot == this.targetCols[i] - 1) ? this.actionType : this.canvas.board.actorSide == this.targetRow ? (byte) 4 : (byte) 12);
                                            // Only the first of critFlags[i][1], [3] and [4] that
                                            // is true adds a float, so a target shows at most one
                                            // of the three messages.
                                            if (this.critFlags[i][1]) {
                                                this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].addFloatText((short) 4001, 1, 0, true, "Xuất hiện bạo kích", (short) 0);
                                            } else if (this.critFlags[i][3]) {
                                                this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].addFloatText((short) 4001, 1, 0, true, "Xuất hiện phá phòng thủ", (short) 0);
                                            } else if (this.critFlags[i][4]) {
                                                this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].addFloatText((short) 4001, 1, 0, true, "Xuất hiện chí mạng", (short) 0);
                                            }
                                        }
                                    }
                                }
                                return;
                            case 1:
                                // Ranged approach: the unit keeps stepping toward the first target
                                // and returns every frame until it is within 1000, with no stop
                                // when movement stalls.
                                if (!this.isWithinRange(this.canvas.board.slots[this.targetRow][this.targetCols[0] - 1].posX, this.canvas.board.slots[this.targetRow][this.targetCols[0] - 1].posY, block)) {
                                    this.moveTowards(this.canvas.board.slots[this.targetRow][this.targetCols[0] - 1].posX, this.canvas.board.slots[this.targetRow][this.targetCols[0] - 1].posY);
                                    return;
                                }
                                for (int i = 0; i < this.targetCols.length; i++) {
                                    if (this.skillFlags[9]) {
                                        if (this.hitCounterB > 0 && this.attackPendingB) {
                                            this.setState((byte) 4);
                                            this.attackPendingB = false;
                                        } else if (this.hitCounterB <= 0 && !this.attackPendingB) {
                                            this.setState(this.actionType);
                                            if (this.selfTargeted[i]) {
                                                this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].setState((byte) 11);
                                            } else {
                                                this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].addFloatText((short) (this.actionType == 1 ? 4002 : this.fallbackSpell), 1, 0, true, "Trận hình hiện tại:" + this.targetRow + "Vị trí:" + (this.targetCols[0] - 1), (short) 0);
                                                this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].setState((byte) 12);
                                            }
                                            if (this.actionType == 1) {
                                                this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].addFloatText((short) 4001, 1, 0, true, "Trận hình hiện tại:" + this.targetRow + "Vị trí:" + (this.targetCols[0] - 1), (short) 0);
                                            }
                                        }
                                    } else if (this.skillFlags[7]) {
                                        this.setState(this.actionType);
                                        if (this.selfTargeted[i]) {
                                            continue;
                                        } else {
                                            this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].removeEffects(this.targetItems[i]);
                                            this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].addFloatText((short) (this.actionType == 1 ? 4002 : this.fallbackSpell), 1, 0, true, "Trận hình hiện tại:" + this.targetRow + "Vị trí:" + (this.targetCols[0] - 1), (short) 0);
                                            if (this.targetFlags[i]) {
                                                this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].addFloatText(this.statusId, 1, 2000, true, "xuất hiện ID trạng thái kèm theo:" + this.statusId, (short) 0);
                                            }
                                            this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].setState((byte) 4);
                                        }
                                    } else {
                                        this.setState(this.actionType);
                                        if (this.selfTargeted[i]) {
                                            this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].setState((byte) 11);
                                        } else {
                                            this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].removeEffects(this.targetItems[i]);
                                            this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].addFloatText((short) (this.actionType == 1 ? 4002 : this.fallbackSpell), 1, 0, true, "Trận hình hiện tại:" + this.targetRow + "Vị trí:" + (this.targetCols[0] - 1), (short) 0);
                                            if (this.targetFlags[i]) {
                                                this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].addFloatText(this.statusId, 1, 2000, true, "xuất hiện ID trạng thái kèm theo:" + this.statusId, (short) 0);
                                            }
                                            this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].setState((this.canvas.board.actorSide == this.targetRow && this.canvas.board.actorSlot == this.targetCols[i] - 1) ? this.actionType : this.canvas.board.actorSide == this.targetRow ? (byte) 4 : (byte) 12);
                                            if (this.critFlags[i][1]) {
                                                this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].addFloatText((short) 4001, 1, 0, true, "Xuất hiện bạo kích", (short) 0);
                                            } else if (this.critFlags[i][3]) {
                                                this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].addFloatText((short) 4001, 1, 0, true, "Xuất hiện phá phòng thủ", (short) 0);
                                            } else if (this.critFlags[i][4]) {
                                                this.canvas.board.slots[this.targetRow][this.targetCols[i] - 1].addFloatText((short) 4001, 1, 0, true, "Xuất hiện chí mạng", (short) 0);
                                            }
                                        }
                                    }
                                }
                                return;
                            default:
                                return;
                        }
                    case 5:
                        if (GameCanvas.isVisible(this.posX, this.posY, this.viewRange, this.attackRange)) {
                            // The unit heads for the nearer side of the screen. Example:
                            // screenWidth 240, cameraX 0 and posX 100 gives 100 < 120, so facing2
                            // 2 and it walks left.
                            this.facing2 = this.posX - GameCanvas.cameraX < GameCanvas.screenWidth / 2 ? (byte) 2 : (byte) 3;
                            // At textTimer 1 without noRetreat the unit turns back, idles and ends
                            // its turn. Otherwise stepMove faces the edge and moves only after
                            // textTimer has fallen to 0 or below.
                            if (this.textTimer == 1 && !this.noRetreat) {
                                this.facing2 = this.facing2 == 3 ? (byte) 2 : (byte) 3;
                                this.mode = this.facing2 == 3 ? (byte) 2 : (byte) 0;
                                this.setState((byte) 11);
                                this.finishAction();
                            } else {
                                this.stepMove(this.speed2, this.textTimer > 0 ? false : true);
                            }
                        } else if (this.facing == 0) {
                            this.finishAction();
                            this.canvas.board.waiting = false;
                            this.effects.removeAllElements();
                        } else {
                            for (int i = 0; i < 2; i++) {
                                for (int j = 0; j < 8; j++) {
                                    if (this.canvas.board.slots[i][j] != null && this.canvas.board.slots[i][j].equals(this)) {
                                        this.canvas.board.slots[i][j].finishAction();
                                        this.canvas.board.slots[i][j].effects.removeAllElements();
                                        this.canvas.board.slots[i][j] = null;
                                        // Clearing a cell in columns 0 to 3 also clears the cell
                                        // four columns later on the same side.
                                        if (j < 4) {
                                            this.canvas.board.slots[i][j + 4] = null;
                                        }
                                    }
                                }
                            }
                        }
                        return;
                    case 6:
                        // targetValues[0][0] holds the outcome code here. Code 4, or a missing or
                        // defeated target, stops at once. Every outcome except 6 costs defense *
                        // costRate / 100 from attack; example: defense 200 with costRate 15
                        // costs 30.
                        if (this.targetValues[0][0] == 4 || this.canvas.board.slots[this.targetRow][this.targetCols[0] - 1] == null || this.canvas.board.slots[this.targetRow][this.targetCols[0] - 1].hp <= 0) {
                            if (this.facing == 0) {
                                this.canvas.messageBox.setContent("vồ  đối  tượng đã biến mất!", (byte) 0, (byte) 0);
                            }
                            this.isActing = false;
                            if (this.targetValues[0][0] != 6) {
                                this.attack -= (this.defense * this.canvas.board.costRate) / 100;
                                return;
                            }
                            return;
                        }
                        // On the first frame the attacker enters its action state and the target
                        // shows a hit, with float 4800 for outcome 0 and 4801 for any other
                        // outcome.
                        if (this.state != this.actionType) {
                            this.setState(this.actionType);
                            this.canvas.board.slots[this.targetRow][this.targetCols[0] - 1].setState((byte) 12);
                            this.canvas.board.slots[this.targetRow][this.targetCols[0] - 1].addFloatText(this.targetValues[0][0] == 0 ? (short) 4800 : (short) 4801, 2, (byte) (GameCanvas.effectDuration * 2), true, "Trận hình hiện tại:" + this.targetRow + "Vị trí:" + (this.targetCols[0] - 1), (short) 0);
                        }
                        // The target's hit state is set again whenever the timer is a multiple of
                        // 3 before it drops. Example: from 40 it is set again at 39, 36, 33 and so
                        // on.
                        if (this.hitTimer % 3 == 0) {
                            this.canvas.board.slots[this.targetRow][this.targetCols[0] - 1].setState((byte) 12);
                        }
                        this.hitTimer = (byte) (this.hitTimer - 1);
                        // When the timer runs out, facing 0 shows captureMessages[outcome], and
                        // outcome 0 also removes the target from the board.
                        if (this.hitTimer <= 0) {
                            this.isActing = false;
                            if (this.facing == 0) {
                                this.canvas.menuPanel.addSystemMessage(captureMessages[this.targetValues[0][0]]);
                                if (this.targetValues[0][0] == 0) {
                                    this.canvas.board.slots[this.targetRow][this.targetCols[0] - 1] = null;
                                }
                            }
                            if (this.targetValues[0][0] != 6) {
                                this.attack -= (this.defense * this.canvas.board.costRate) / 100;
                                return;
                            }
                            return;
                        }
                        return;
                    case 7:
                        // Summon: when hitTimer runs out, every cell queued in board.cells places
                        // its unit at slots[c.col][c.row] in idle state. An empty queue fails,
                        // showing a message only for facing 0.
                        Cell c;
                        this.hitTimer = (byte) (this.hitTimer - 1);
                        if (this.hitTimer <= 0) {
                            if (this.canvas.board.cells.size() <= 0) {
                                if (this.facing == 0) {
                                    this.canvas.messageBox.setContent("Kêu gọi thất bại!", (byte) 0, (byte) 0);
                                }
                                this.finishAction();
                                return;
                            }
                            for (int i = 0; i < this.canvas.board.cells.size(); i++) {
                                c = (Cell) this.canvas.board.cells.elementAt(i);
                                this.canvas.board.slots[c.col][c.row] = c.unit;
                                this.canvas.board.slots[c.col][c.row].setState((byte) 11);
                            }
                            this.finishAction();
                            return;
                        }
                        return;
                    default:
                        return;
                }
            } else if (!this.moveTowards(this.prevX, this.prevY)) {
                this.mode = this.idleDir;
                this.posX = this.prevX;
                this.posY = this.prevY;
                this.setState((byte) 11);
                this.timerA = (byte) (this.timerA - 1);
                if (this.timerA <= 0) {
                    this.finishAction();
                }
            }
        }
    }

    public final void setState(byte globalType) {
        // Repeating the current state only matters for 11: the idle animation is restarted and,
        // with an effect, the effect sequence rewinds to status. Any other repeat is ignored.
        if (this.state == globalType) {
            switch (globalType) {
                case 11:
                    if (this.hasEffect) {
                        this.playEffect(false, this.status);
                        this.runAnimation(9);
                        return;
                    } else if (GameCanvas.confirmed || this.facing == 2 || this.facing == 3) {
                        this.runAnimation(0);
                        return;
                    } else {
                        this.runAnimation(7);
                        return;
                    }
                default:
                    return;
            }
        } else if (this.hasEffect) {
            switch (globalType) {
                case 10:
                    this.playEffect(true, this.status);
                    break;
                case 11:
                    this.playEffect(false, this.status);
                    break;
                default:
                    break;
            }
            this.runAnimation(9);
            this.state = globalType;
            return;
        } else {
            switch (globalType) {
                case 1:
                case 2:
                    this.runAnimation(5);
                    break;
                case 5:
                    this.runAnimation(this.facing == 2 || this.facing == 3 ? 1 : 8);
                    break;
                case 6:
                    this.runAnimation(11);
                    break;
                case 10:
                    if (this.facing == 3 || this.facing == 2) {
                        this.runAnimation(1);
                        break;
                    } else if (GameCanvas.confirmed && this.actionType != 5) {
                        this.runAnimation(this.isActing ? (byte) 1 : (byte) 12);
                        break;
                    } else {
                        this.runAnimation(8);
                        break;
                    }
                case 11:
                    this.runAnimation(GameCanvas.confirmed || this.facing == 2 || this.facing == 3 ? 0 : 7);
                    break;
                case 12:
                    // A defeated unit refuses state 12 and does not record it, so it never plays a
                    // hit reaction. actionType 4 picks type 2 instead of 3.
                    if (this.hp > 0) {
                        if (this.actionType != 4) {
                            this.runAnimation(3);
                            break;
                        } else {
                            this.runAnimation(2);
                            break;
                        }
                    } else {
                        return;
                    }
                case 13:
                    this.runAnimation(4);
                    break;
                case 14:
                    this.runAnimation(9);
                    break;
                case 15:
                    this.runAnimation(10);
                    break;
                case 29:
                    this.runAnimation(3);
                    break;
            }
            // Codes with no case here, such as 3, 4 or 7, start no new animation but are still
            // recorded as the current state.
            this.state = globalType;
        }
    }

    /**
     * Works like addHealth on attack, capped by defense, and queues a healFloats entry for
     * drawHealFloat. Reaching 0 does not clear effects.
     */
    public final void addMana(int delta) {
        if (delta != 0) {
            this.healTimer = GameCanvas.effectDuration;
            this.healFloats.addElement(new short[]{(short) delta});
            this.lastHeal = (short) delta;
            this.attack += delta;
            if (this.attack <= 0) {
                this.attack = 0;
            } else if (this.attack > this.defense) {
                this.attack = this.defense;
            }
        }
    }

    public final void moveTo(int x, int y) {
        // Manhattan distance under 32 counts as arrived. Example: 20 pixels across and 10 down is
        // 30, so the unit just idles.
        if (Math.abs(x - this.posX) + Math.abs(y - this.posY) < 32) {
            this.setState((byte) 11);
            return;
        }
        byte speed = this.speed2;
        if (getDirection(this.posX, this.posY, x, y, speed) != 4) {
            this.facing2 = getDirection(this.posX, this.posY, x, y, speed);
            this.stepMove(speed, true);
        } else {
            this.setState((byte) 11);
        }
    }

    /**
     * Follows the same busy rule as placeAt. update walks toward the stored goal by speed2 per
     * call.
     */
    public final void setGoal(short x, short y) {
        if (!GameCanvas.confirmed || !this.isBusy) {
            this.prevX = x;
            this.prevY = y;
            this.needsRedraw = true;
        }
    }

    /**
     * A true state shows the selection icon while statusTimer lasts. Otherwise the front damage
     * value rises above the unit until damageTimer runs out, then it is dropped and the timer
     * restarts for the next queued value.
     */
    public final void drawHitFloat(boolean state) {
        if (state) {
            if (this.statusTimer > 0) {
                this.statusTimer = (byte) (this.statusTimer - 2);
                Image icon = GameCanvas.loadIcon(355);
                GameUtil.drawImage(GameCanvas.graphics2, icon, this.posX - GameCanvas.cameraX, this.posY - 50 - GameCanvas.cameraY, 17);
            }
        } else if (this.damageFloats.size() > 0) {
            short[] item = (short[]) this.damageFloats.elementAt(0);
            if (this.damageTimer > 0) {
                this.damageTimer = (byte) (this.damageTimer - 2);
                // Example with effectDuration 20: timer 18 uses icon 305, 16 down to 6 use 315,
                // and 4 or less use 305 again.
                boolean iscrit = this.damageTimer < GameCanvas.effectDuration - 2 && this.damageTimer > 4;
                Image fnt = GameCanvas.loadIcon(iscrit ? 315 : 305);
                // The number rises 4 pixels per 2 timer points. Example: posY 200, cameraY 0:
                // timer 18 draws at 182 and timer 0 at 110.
                int offy = (this.posY - GameCanvas.cameraY) + (this.damageTimer * 4) - 90;
                int ws = fnt.getWidth() / 12;
                int hs = fnt.getHeight();
                int wt = GameUtil.drawNumber(GameCanvas.graphics2, fnt, item[0], this.posX - GameCanvas.cameraX, offy, ws, 17);
                // The glyph strip has twelve cells; cell 10 is drawn for positive values and cell
                // 11 otherwise, left of the number using the width drawNumber returned.
                GameUtil.drawImageRegion(GameCanvas.graphics2, fnt, ws * (item[0] > 0 ? 10 : 11), 0, ws, hs, 0, (this.posX - GameCanvas.cameraX) - (wt / 2) - 5, offy, 48);
            } else {
                this.damageFloats.removeElementAt(0);
                this.damageTimer = GameCanvas.effectDuration;
            }
        }
    }

    /**
     * Negative coordinates and a null result from getTileData both return false and leave any
     * previous path in place. On success update treats path[0] as the start and moves the goal to
     * path[1] once the unit stands on its current goal.
     */
    public final boolean findPath(int sx, int sy, int tx, int ty) {
        if (sx < 0 || sy < 0 || tx < 0 || ty < 0) {
            return false;
        }
        byte[][] found = this.canvas.getTileData(sx, sy, tx, ty);
        if (found == null) {
            return false;
        }
        this.path = found;
        this.hasPath = true;
        this.pathIndex = 0;
        return true;
    }

    public final void drawHealthBar() {
        // The bar is 30 pixels wide, centred on posX and 50 pixels above posY. It is hidden when
        // hp or maxHp is 0 or below.
        int y = this.posY - 50;
        if (this.hp > 0 && this.maxHp > 0) {
            Painter.drawProgressBar(this.posX - GameCanvas.cameraX - 15, (y - GameCanvas.cameraY) - 2, 30, this.hp, this.maxHp, 15941147);
        }
    }

    /**
     * Same timing as drawHitFloat, using healFloats, healTimer and icons 365/375. Number and sign
     * are moved right and down by half a glyph. Example: 16-pixel glyphs shift by 8.
     */
    public final void drawHealFloat(boolean state) {
        if (state) {
            if (this.statusTimer > 0) {
                this.statusTimer = (byte) (this.statusTimer - 2);
                Image icon = GameCanvas.loadIcon(355);
                GameUtil.drawImage(GameCanvas.graphics2, icon, this.posX - GameCanvas.cameraX, this.posY - 50 - GameCanvas.cameraY, 17);
            }
        } else if (this.healFloats.size() > 0) {
            short[] item = (short[]) this.healFloats.elementAt(0);
            if (this.healTimer > 0) {
                this.healTimer = (byte) (this.healTimer - 2);
                boolean iscrit = this.healTimer < GameCanvas.effectDuration - 2 && this.healTimer > 4;
                Image fnt = GameCanvas.loadIcon(iscrit ? 375 : 365);
                int offy = (this.posY - GameCanvas.cameraY) + (this.healTimer * 4) - 90;
                int ws = fnt.getWidth() / 12;
                int hs = fnt.getHeight();
                int wt = GameUtil.drawNumber(GameCanvas.graphics2, fnt, item[0], this.posX - GameCanvas.cameraX + (ws >> 1), offy + (hs >> 1), ws, 17);
                GameUtil.drawImageRegion(GameCanvas.graphics2, fnt, ws * (item[0] > 0 ? 10 : 11), 0, ws, hs, 0, ((this.posX - GameCanvas.cameraX) - (wt / 2) - 5) + (ws >> 1), (hs >> 1) + offy, 48);
            } else {
                this.healFloats.removeElementAt(0);
                this.healTimer = GameCanvas.effectDuration;
            }
        }
    }

    public final void drawBanner() {
        int iconKind;
        int py = this.posY - 55;
        if (this.name != null) {
            // Facing 0 and 1 draw the title above the name. Facing 2 draws the name by level:
            // level 1 is 40 pixels higher, level 4 is 20 lower in colour 6, others use colour 5.
            // Other facings draw no name.
            switch (this.facing) {
                case 0:
                case 1:
                    if (this.title != null) {
                        String text = "|04" + this.title + "|15";
                        short baseX = this.posX;
                        TextFont textFont = GameConstants.clearColor;
                        Painter.drawColoredText(text, baseX - (TextFont.stringWidth(this.title) >> 1) - GameCanvas.cameraX, (this.hasEffect ? -20 : 0) + ((py - 40) - GameCanvas.cameraY), (byte) 1, 20);
                    }
                    StringBuilder sb = new StringBuilder(String.valueOf((getMountType() == 1 && this.friendly) ? new StringBuilder("#").append(this.ownerId).append("@").toString() : ""));
                    String label = sb.append(this.name).toString();
                    Painter.drawRichText(label, this.posX - (Painter.measureText(label) >> 1) - GameCanvas.cameraX, (!this.hasEffect ? 0 : -20) + ((py - 20) - GameCanvas.cameraY), (byte) 1, (byte) 1);
                    break;
                case 2:
                    if (this.level != 1) {
                        if (this.level != 4) {
                            Painter.drawTextColored(this.name, this.posX - GameCanvas.cameraX, py - GameCanvas.cameraY, (byte) 5, 9);
                            break;
                        } else {
                            Painter.drawTextColored(this.name, this.posX - GameCanvas.cameraX, py - GameCanvas.cameraY + 20, (byte) 6, 9);
                            break;
                        }
                    } else {
                        String text2 = "|03" + this.name + "|15";
                        short baseX2 = this.posX;
                        TextFont textFont2 = GameConstants.clearColor;
                        Painter.drawColoredText(text2, baseX2 - (TextFont.stringWidth(this.name) >> 1) - GameCanvas.cameraX, (py - 40) - GameCanvas.cameraY, (byte) 1, 20);
                        break;
                    }
            }
        }
        if (this.isBusy && this.showMarker) {
            int cx = this.posX - GameCanvas.cameraX;
            int cy = (py - 20) - GameCanvas.cameraY;
            // The marker blinks: animFrame / 2 % 10 values 5 to 9 draw nothing. Values 0 and 4
            // draw icon 615 and 1 to 3 draw 625, with 635 added at 2. Example: animFrame 4 gives
            // 2, and 14 gives 7, which is hidden.
            int frame = GameCanvas.animFrame / 2 % 10;
            if (frame < 5) {
                switch (frame) {
                    case 0:
                        iconKind = 2;
                        break;
                    case 1:
                        iconKind = 1;
                        break;
                    case 2:
                        GameUtil.drawImage(GameCanvas.graphics2, GameCanvas.loadIcon(635), cx, cy, 9);
                        iconKind = 1;
                        break;
                    case 3:
                        iconKind = 1;
                        break;
                    case 4:
                        iconKind = 2;
                        break;
                    default:
                        return;
                }
                GameUtil.drawImage(GameCanvas.graphics2, GameCanvas.loadIcon(iconKind == 1 ? 625 : 615), cx, cy, 9);
            }
        }
    }

    /**
     * Negative typeId draws nothing, and a missing renderer is only loaded so the first frame is
     * skipped. The overlay is handled before the sprite when it is at or above the unit and after
     * it when below, which puts it behind or in front.
     */
    public final void drawUnit(boolean update) {
        boolean flip;
        if (this.typeId < 0) {
            return;
        }
        if (this.renderer == null) {
            this.loadRenderer();
            return;
        }
        if (update) {
            this.updateOverlay(true);
        }
        GameUtil.drawImage(GameCanvas.graphics2, GameCanvas.loadIcon(85), this.posX - GameCanvas.cameraX, this.posY - GameCanvas.cameraY, 3);
        this.drawEffect();
        AnimationPlayer r = this.renderer;
        Graphics g = GameCanvas.graphics2;
        int offx = this.posX - GameCanvas.cameraX;
        int offy = (this.posY + (this.hasEffect ? -20 : 0)) - GameCanvas.cameraY;
        short[] args = this.actionArgs;
        if (this.mode != 2) {
            flip = false;
        } else {
            flip = true;
        }
        r.drawFrame(g, offx, offy, args, flip, this.frameArgs);
        // Drawing advances the animation by one step, so calling drawUnit and render for the same
        // unit in one frame would advance it twice.
        this.renderer.advance(this.actionArgs);
        if (update) {
            this.updateOverlay(false);
        }
        if (this.facing != 0) {
            GameCanvas game = this.canvas;
            if (GameCanvas.isKeyActive() && this.delayedEffects.size() > 0) {
                for (int i = 0; i < this.delayedEffects.size(); i++) {
                    Effect eft = (Effect) this.delayedEffects.elementAt(i);
                    if ((eft.animId != 6002 || this.facing != 0) && eft.update()) {
                        // The index steps back after removal so the element that moved into this
                        // slot is not skipped.
                        this.delayedEffects.removeElementAt(i);
                        i--;
                    }
                }
            }
        }
    }

    public final void drawMessage() {
        int y = this.posY - 50;
        if (this.message != null && this.message.length() > 0) {
            // The timer is lowered before the check. Example: textTimer 3 shows the message for
            // two calls and clears it on the third.
            if (--this.textTimer > 0) {
                Painter.drawOutlinedTextColor(this.message, this.posX - GameCanvas.cameraX, y - 20 - GameCanvas.cameraY, (byte) 5, (byte) 1, 9);
            } else {
                this.message = null;
            }
        }
    }

    /**
     * Only units with a positive mapId get an overlay. drawUnit calls this once with true before
     * drawing and once with false after, and chase runs in the pass that matches where
     * overlay.posY stands against posY at that moment.
     */
    public final void updateOverlay(boolean isTarget) {
        if (this.mapId > 0) {
            if (this.overlay == null) {
                this.overlay = new Chaser(this);
            }
            if (isTarget && this.overlay.posY <= this.posY) {
                this.overlay.chase();
            } else if (!isTarget && this.overlay.posY > this.posY) {
                this.overlay.chase();
            }
        }
    }

    public final byte getSpeed() {
        return this.speed2;
    }

    public final void clearEffects() {
        this.effects.removeAllElements();
    }

    /**
     * Facing 2 and 3 take a creature animation keyed by serial. Others copy appearance into
     * frameArgs, store job 3 instead of 2 for levels 1 and 3, and pick animations[rank * 4 + job].
     * Example: rank 2, job 1 gives index 9.
     */
    public final void loadRenderer() {
        if (this.facing == 2 || this.facing == 3) {
            this.renderer = this.canvas.getCreature((short) this.serial);
            return;
        }
        this.frameArgs[0] = this.level;
        this.frameArgs[1] = this.rank;
        this.frameArgs[2] = this.gender;
        this.frameArgs[3] = this.element;
        if ((this.level == 3 || this.level == 1) && this.job == 2) {
            this.job = 3;
        }
        this.renderer = this.canvas.resources.animations[this.rank * 4 + this.job];
        this.setState((byte) 11);
    }

    /**
     * Does nothing without an effect. hasEffect is lowered before setState(11), so the normal idle
     * animation plays instead of type 9.
     */
    public final void clearEffectState() {
        if (this.hasEffect) {
            this.count = 0;
            this.status = 0;
            this.effectChaser = null;
            this.hasEffect = false;
            this.setState((byte) 11);
        }
    }

    /**
     * The effect creature is looked up again on every call and drawn 20 pixels above the unit,
     * flipped when mode is 2.
     */
    public final void drawEffect() {
        if (this.count > 0) {
            Chaser c = this.effectChaser;
            if (c != null) {
                if (c.game.count > 0) {
                    c.target = c.game.canvas.getCreature(c.game.count);
                    if (c.target != null) {
                        c.target.drawFrame(c.game.posX - GameCanvas.cameraX, (c.game.posY - GameCanvas.cameraY) - 20, c.anim, c.game.mode != 2 ? false : true);
                        c.target.advance(c.anim);
                    }
                }
            }
        }
    }

    /**
     * Advances the animation without drawing it. When advance() returns true with actionArgs[0] at
     * 2, 3, 5 or 6, the unit goes back to state 11; 4 holds. A unit with hp 0 and no effects
     * enters state 13.
     */
    public final void processTurn() {
        if (this.typeId >= 0 && this.needsRedraw) {
            if (this.renderer == null) {
                this.loadRenderer();
                return;
            }
            if (this.hp > 0 || this.effects.size() > 0) {
                short[] args = this.actionArgs;
                if (this.renderer.advance(this.actionArgs)) {
                    switch (this.actionArgs[0]) {
                        case 2:
                        case 3:
                        case 5:
                        case 6:
                            this.setState((byte) 11);
                            return;
                        case 4:
                        default:
                            return;
                    }
                } else {
                    return;
                }
            } else {
                this.setState((byte) 13);
                return;
            }
        } else {
            return;
        }
    }

    /**
     * Same rule as processTurn, plus drawing. An actionArgs[0] of 4 is switched to animation 0
     * first. A unit with hp 0 and no effects enters state 13 and stops advancing once its
     * animation has finished, holding the last frame.
     */
    public final void render() {
        boolean flip;
        if (this.typeId >= 0 && this.needsRedraw) {
            if (this.renderer == null) {
                this.loadRenderer();
            } else if (this.hp > 0 || this.effects.size() > 0) {
                if (this.actionArgs[0] == 4) {
                    this.runAnimation(0);
                }
                GameUtil.drawImage(GameCanvas.graphics2, GameCanvas.loadIcon(85), this.posX - GameCanvas.cameraX, this.posY - GameCanvas.cameraY, 3);
                this.renderer.drawFrame(GameCanvas.graphics2, this.posX - GameCanvas.cameraX, this.posY - GameCanvas.cameraY, this.actionArgs, this.mode == 2, this.frameArgs);
                if (this.renderer.advance(this.actionArgs)) {
                    switch (this.actionArgs[0]) {
                        case 2:
                        case 3:
                        case 5:
                        case 6:
                            this.setState((byte) 11);
                            break;
                    }
                }
                if (this.effects.size() > 0) {
                    for (int i = 0; i < this.effects.size(); i++) {
                        Effect eft = (Effect) this.effects.elementAt(i);
                        if (eft.update()) {
                            this.effects.removeElementAt(i);
                            i--;
                        }
                    }
                }
            } else {
                // setState ignores a repeated 13, so calling it each frame keeps the death
                // animation running without restarting it.
                this.setState((byte) 13);
                AnimationPlayer player = this.renderer;
                Graphics g = GameCanvas.graphics2;
                int x = this.posX - GameCanvas.cameraX;
                int y = this.posY - GameCanvas.cameraY;
                short[] args = this.actionArgs;
                if (this.mode != 2) {
                    flip = false;
                } else {
                    flip = true;
                }
                player.drawFrame(g, x, y, args, flip, this.frameArgs);
                if (!this.renderer.isFinished(this.actionArgs)) {
                    this.renderer.advance(this.actionArgs);
                }
                if (this.effects.size() > 0) {
                    for (int i = 0; i < this.effects.size(); i++) {
                        Effect eft = (Effect) this.effects.elementAt(i);
                        if (eft.update()) {
                            this.effects.removeElementAt(i);
                            i--;
                        }
                    }
                    return;
                }
                return;
            }
        }
    }

    /**
     * Clears only identity and position; stats, flags and action data keep their values.
     */
    public void resetState() {
        this.serial = 0L;
        this.typeId = 0;
        this.name = "";
        this.posX = 0;
        this.posY = 0;
    }

    public final void clearDirty() {
        this.needsRedraw = false;
    }

    /**
     * Drops both the tile path and the route, so update stops following waypoints and followRoute
     * does nothing until a new route is set.
     */
    public final void clearPath() {
        this.hasPath = false;
        this.pathIndex = 0;
        this.path = null;
        this.route = null;
        this.routeStep = 0;
        this.routeDone = false;
    }

    /**
     * A null path counts as not done.
     */
    public final boolean isPathDone() {
        return this.path != null && this.pathIndex >= this.path.length - 1;
    }

    /**
     * Moves to the next route step, clamped to the last. The route ends only when canvas.lastDir
     * equals the last step's [0], the last step is reached and the unit stands on the final path
     * tile. Otherwise it paths again. Example with 3 steps: step 1 paths on and step 2 may finish.
     * It always returns false.
     */
    public final boolean advanceRoute() {
        if (this.route != null) {
            this.routeStep++;
            this.routeStep = this.routeStep >= this.route.length - 1 ? this.route.length - 1 : this.routeStep;
            if (this.canvas.lastDir != this.route[this.route.length - 1][0] || this.routeStep < this.route.length - 1) {
                this.followRoute();
                return false;
            } else if (this.posX / 16 != this.path[this.path.length - 1][0] || this.posY / 16 != this.path[this.path.length - 1][1]) {
                this.followRoute();
                return false;
            }
        }
        this.clearPath();
        return false;
    }

    /**
     * Paths from the current tile to the current step's tile. When that step's [0] equals
     * session.mapId, the first Npc with a positive group standing on that tile is selected
     * through the cursor.
     */
    public final void followRoute() {
        if (this.route != null && this.route.length > 0) {
            // Clamping keeps routeStep inside the route even when advanceRoute or outside code
            // moved it past the end.
            this.routeStep = this.routeStep >= this.route.length - 1 ? this.route.length - 1 : this.routeStep;
            byte sx = MapManager.pixelToTile(this.posX);
            byte sy = MapManager.pixelToTile(this.posY);
            short tx = this.route[this.routeStep][1];
            short ty = this.route[this.routeStep][2];
            short[][] routeRef = this.route;
            int step = this.routeStep;
            this.findPath(sx, sy, tx, ty);
            if (this.canvas.session.mapId == this.route[this.routeStep][0]) {
                byte sx2 = MapManager.pixelToTile(this.posX);
                byte sy2 = MapManager.pixelToTile(this.posY);
                short tx2 = this.route[this.routeStep][1];
                short ty2 = this.route[this.routeStep][2];
                short[][] routeRef2 = this.route;
                int step2 = this.routeStep;
                this.findPath(sx2, sy2, tx2, ty2);
                for (int j = 0; j < this.canvas.session.npcList.size(); j++) {
                    Npc dart = (Npc) this.canvas.session.npcList.elementAt(j);
                    // posX / 16 and posY / 16 give the Npc's tile, compared with the step's tile
                    // coordinates. Only Npcs with a positive group count.
                    if (dart != null && dart.group > 0 && dart.posX / 16 == this.route[this.routeStep][1] && dart.posY / 16 == this.route[this.routeStep][2]) {
                        this.canvas.cursor.loadFromMonster(dart);
                        return;
                    }
                }
            }
        }
    }

    public final boolean isFriendly() {
        return this.friendly;
    }

    public final boolean isMounted() {
        return this.mounted;
    }

    /**
     * Returns 0 when not mounted, 1 for typeSlot 0 and 2 for any other slot. drawBanner adds the
     * ownerId prefix only for 1.
     */
    public final int getMountType() {
        if (!this.mounted) {
            return 0;
        }
        if (this.typeSlot == 0) {
            return 1;
        }
        return 2;
    }
}

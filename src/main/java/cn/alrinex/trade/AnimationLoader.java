/*
 * Loads animation players and cuts their source images into small slices, keeping each slice's
 * image variants in the static cache, which every loader instance shares. readAnimations reads
 * image descriptors and loads each base image. It can add recoloured variants and alpha-blend a
 * second image over every variant. It then reads slice records, builds a text key for each one,
 * and cuts and caches only keys not seen before. loadRoles reads role.k: first the slice section,
 * then the player data for the animations array. readIconList parses the same layout from a packet
 * and echoes the group headers back, but only collects keys.
 */
package cn.alrinex.trade;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import cn.alrinex.pgup.client.Packet;
import javax.microedition.ui.Graphics;
import javax.microedition.ui.Image;
import javax.microedition.midlet.htcgame.MIDlet;

public final class AnimationLoader {
	/** 用于存储重复使用的图片序列 */
	public static Hashtable cache = new Hashtable();
	/**
	 * Eight slots, filled from index 0 in stream order by loadRoles.
	 */
	AnimationPlayer[] animations;
	
	/**
	 * These four hold keys of newly cached slices, sorted by readAnimations on the slice's unit
	 * id; slices already in cache are not added to them.
	 */
	Vector keys1001;
	Vector keys1008;
	Vector keys1002;
	Vector keys1009;
	/** 所有动画用到的小碎图Key(UNITID,X,Y,WIDTH,HEIGHT) */
	Vector allKeys;
	/** 所有动画用到的小碎图像素总数 */
	public static int totalPixels;
	public final byte[] order = new byte[]{2, 3, 0, 1, 5, 4, 7, 6};
	
	public AnimationLoader() {
		animations = new AnimationPlayer[8];
		keys1001 = new Vector();
		keys1008 = new Vector();
		keys1002 = new Vector();
		keys1009 = new Vector();
		allKeys = new Vector();
	}

	/**
	 * 生成静态图
	 */
	public static Image renderImage(AnimationPlayer data, byte[] action) {
		// Draws one frame at 15,51 with frame data {0,1,0} and the given action, then strips white
		// from the result.
		Image image = Image.createPlaceholder();
		Graphics g = image.getGraphics();
		data.drawFrame(g, 15, 51, new short[]{0, 1, 0}, true, action);
		return GameUtil.stripWhite(image);
	}
	
	/**
	 * 读取映射文件中的两组数值并用于重绘图片
	 * @param file 映射文件
	 * @param img 要应用的图片
	 * @return 重写后的图片, 读取失败时为 null
	 */
	 private static Image loadOffsets(String file, Image img) {
		 int[] changeX;
		 int[] changeY;
		 DataInputStream dis = null;
		 try {
				byte count;

				dis = new DataInputStream(MIDlet.getAppContext().getAssets().open(file));
				// The file holds a byte count followed by that many pairs of ints; the first int
				// of each pair goes to the X array and the second to the Y array.
				count = dis.readByte();
				int[][] offset = new int[2][count];

				for (int i = 0; i < count; ++i) {
					offset[0][i] = dis.readInt();
					offset[1][i] = dis.readInt();
				}

				changeX = offset[0];
				changeY = offset[1];
				return GameUtil.recolor(img, changeX, changeY);
			} catch(IOException e)  {
				e.printStackTrace();
			} finally {
				if (dis != null) try { dis.close(); } catch (IOException e) { e.printStackTrace(); }
			}
		// Reached only when reading failed, so the caller stores null in that variant slot.
		return null;
	}
	
	public final AnimationPlayer fromPacket(Packet packet)  {
		// Any exception, not only IOException, is logged and turns into a null result.
		try {
			GameCanvas.log("下-------载动画资源:  ");
			AnimationPlayer data = new AnimationPlayer(this);
			data.readFrom(packet);
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 根据路径读制动画数据
	 * @param file 路径
	 * @return 动画数据
	 */
	public final AnimationPlayer loadAnimation(String file) {
		// As in fromPacket, any failure while loading the asset is logged and gives null.
		try {
			GameCanvas.log("加载动画资源:  " + file);
			AnimationPlayer data = new AnimationPlayer(this);
			data.loadFromAsset(file);
			return data;
		} catch (Exception e) {
			GameCanvas.log("找不到动画资源:  " + file);
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Appends one key per slice to keys, but loads no images and adds nothing to cache; keys
	 * already cached are only logged.
	 */
	public static void readIconList(Packet packet, Vector keys) {
		short cursorX;
		short cursorY;
		short width;
		short height;
		String key;
		
		byte linkedId;
		
		byte total = packet.readByte();
		
		short[][] groups = new short[total][4];
		// Each group header is copied field by field into this reply, which is sent before any
		// slice record is read.
		Packet resp = new Packet(10052);
		resp.writeByte(total);
		
		for (int i = 0; i < total; ++i) {
			groups[i][0] = packet.readShort();
			resp.writeShort(groups[i][0]);
			groups[i][1] = packet.readShort();
			resp.writeShort(groups[i][1]);
			groups[i][2] = packet.readByte();
			resp.writeByte((byte) groups[i][2]);
			
			// The per-variant offsets are forwarded in the reply but not kept.
			short[] offsets = new short[groups[i][2]];
			
			for (int j = 0; j < groups[i][2]; ++j) {
				offsets[j] = packet.readShort();
				resp.writeShort(offsets[j]);
			}
			
			groups[i][3] = packet.readByte();
			resp.writeByte((byte) groups[i][3]);
		}
		
		GameClient.sendMessage(resp);
		short count = packet.readShort();
		GameCanvas.log("切片个数:   " + count);
		
		for (int i = 0; i < count; ++i) {
			linkedId = packet.readByte();

			// Turns a signed byte into 0 to 255, e.g. -56 becomes (256 - 56) % 256 = 200.
			cursorX = (short) ((256 + packet.readByte()) % 256);
			cursorY = (short) ((256 + packet.readByte()) % 256);
			width = (short) ((256 + packet.readByte()) % 256);
			height = (short) ((256 + packet.readByte()) % 256);
			key = "";

			// The key carries all four group values; group {1001, -1, 2, 128} with slice
			// 10,20,30,40 gives "1001,-1,2,128,10,20,30,40".
			for (int k = 0; k < groups[linkedId].length; ++k) {
				key = key + groups[linkedId][k] + ",";
			}

			key = key + cursorX + ",";
			key = key + cursorY + ",";
			key = key + width + ",";
			key = key + height;
			keys.addElement(key);
			
			if (cache.containsKey(key)) {
				GameCanvas.log("------------------------过滤:  " + i + ", "
						+ groups[linkedId][0]);
			}
			
		}
		GameCanvas.log("所有动画用到的小碎图总数---------------------->>>   "
				+ totalPixels + ", " + (totalPixels << 2) / 1024 + "K,,  "
				+ cache.size());
	}
	
	/**
	 * 从资源包中读取动画数据
	 */
	public final void loadRoles() {
		DataInputStream dis = null;
		try {
			// readAnimations must run first, because the slice section comes before the player
			// count in role.k.
			dis = new DataInputStream(MIDlet.getAppContext().getAssets().open("role.k"));
			readAnimations(dis, allKeys);
			byte count = dis.readByte();

			for (int idx = 0; idx < count; ++idx) {
				animations[idx] = new AnimationPlayer(this);
				animations[idx].readData(dis);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dis != null) try { dis.close(); } catch (IOException e) { e.printStackTrace(); }
		}

	}
	
	/**
	 * 从输入流中读取数据, 切片并处理颜色
	 * @param dis 输入流
	 * @param keys 生成的动画用到的碎图Key
	 */
	public final void readAnimations(DataInputStream dis, Vector keys) {
		try {
			byte count = dis.readByte();
			
			GameCanvas.log("num:  " + count);
			Image[][] images = new Image[count][];
			short[][] animationDescriptor = new short[count][4];
			
			for (int idx = 0; idx < count; ++idx) {
				// Each descriptor holds a unit id, a blend image id, a variant count followed by
				// that many offset file ids, and an alpha byte.
				animationDescriptor[idx][0] = dis.readShort();
				animationDescriptor[idx][1] = dis.readShort();
				animationDescriptor[idx][2] = dis.readByte();
				short[] offsets = new short[animationDescriptor[idx][2]];
				
				for (int j = 0; j < offsets.length; ++j) {
					offsets[j] = dis.readShort();
				}
				
				animationDescriptor[idx][3] = dis.readByte();
				// Read as unsigned, e.g. -1 becomes 255, and passed to blendAlpha as the blend
				// level.
				if (animationDescriptor[idx][3] < 0)
					animationDescriptor[idx][3] += 256;
				
				// A count of 0 still gives one slot for the base image.
				images[idx] = new Image[animationDescriptor[idx][2] == 0 ? (short)1 : animationDescriptor[idx][2]];
				if (animationDescriptor[idx][0] != 1006) {
					images[idx][0] = GameUtil.loadImage("imgs/" + animationDescriptor[idx][0] + ".p");
					
					for (int j = 0; j < animationDescriptor[idx][2]; ++j) {
						// An id of -1 leaves that slot untouched. For slot 0 the recoloured result
						// replaces the base image, so later variants are recoloured from it.
						if (offsets[j] != -1) {
							images[idx][j] = loadOffsets("imgs/" + offsets[j] + ".pmt",
									images[idx][0]);
						}
					}
					
					// A negative blend id skips blending; otherwise the blend image is loaded
					// again for each variant.
					if (animationDescriptor[idx][1] >= 0) {
						for (int j = 0; j < images[idx].length; ++j) {
							images[idx][j] = GameUtil.blendAlpha(images[idx][j],
									GameUtil.loadImage("imgs/" + animationDescriptor[idx][1] + ".p"),
									animationDescriptor[idx][3]);
						}
					}
					
				} else {
					images[idx][0] = GameCanvas.loadIcon(85);
				}
			}
			
			short total = dis.readShort();
			GameCanvas.log("切片个数:   " + total);
			
			for (int idx = 0; idx < total; ++idx) {
				byte linkedId = dis.readByte();
				short cursorX = (short) ((256 + dis.readByte()) % 256);
				short cursorY = (short) ((256 + dis.readByte()) % 256);
				short width = (short) ((256 + dis.readByte()) % 256);
				short height = (short) ((256 + dis.readByte()) % 256);
				// Keys here hold only the unit id and the slice rectangle, e.g.
				// "1001,10,20,30,40".
				String key = "";
				key = key + animationDescriptor[linkedId][0] + ",";
				key = key + cursorX + ",";
				key = key + cursorY + ",";
				key = key + width + ",";
				key = key + height;

				keys.addElement(key);
				// A duplicate key is still added to keys but is not cut or cached again.
				if (cache.containsKey(key)) {
					GameCanvas.log("------------------------过滤:  " + idx
							+ ", " + animationDescriptor[linkedId][0]);
					continue;
				}
				
				Image current;

				Image[] imgs = new Image[animationDescriptor[linkedId][2] <= 0 ? (short)1 : animationDescriptor[linkedId][2]];
				// For 1006 the slice entry is the whole images array itself, with no cutting.
				if (animationDescriptor[linkedId][0] == 1006) {
					imgs = images[linkedId];
				} else {
					for (int j = 0; j < images[linkedId].length; ++j) {
						current = images[linkedId][j];
						imgs[j] = Image.createSubimage(current, cursorX,
								cursorY, width, height);
						imgs[j] = GameUtil.stripWhite(imgs[j]);
						// Adds the slice area once per variant, e.g. three variants of 30 by 40
						// add 3600.
						totalPixels += width * height;
					}
				}

				switch (animationDescriptor[linkedId][0]) {
				case 1001:
					keys1001.addElement(key);
					break;
				case 1002:
					keys1002.addElement(key);
					break;
				case 1008:
					keys1008.addElement(key);
					break;
				case 1009:
					keys1009.addElement(key);
					break;
				}
				// Every new key, including 1006 and ids outside the switch, is cached here.
				cache.put(key, imgs);
			}

			// The size figure assumes four bytes per pixel, e.g. 3600 pixels logs 14400 / 1024 =
			// 14K.
			GameCanvas.log("所有动画用到的小碎图总数---------------------->>>   "
					+ totalPixels + ", " + (totalPixels << 2) / 1024 + "K,,  "
					+ cache.size());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

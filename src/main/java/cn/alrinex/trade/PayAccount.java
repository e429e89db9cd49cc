package cn.alrinex.trade;

/**
 * The telecom platform account that the sync reply (GameClient.handleSyncData) fills in.
 */
final class PayAccount {
	static String custId;
	static String mobilePhone;
	static String md5Code;
}

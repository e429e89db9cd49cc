/*
 * Holds the fixed Vietnamese strings the client shows: setting labels and their choices, help
 * pages, character-creation data, social menus and context menus per item type. Almost everything
 * is a literal. The exceptions are the help headings built with Painter.colorTag and the labels
 * fetched from ActionMenu, which run once when the interface is first initialized. Many arrays are
 * read in pairs by index, so a label array and its option or description array must keep the same
 * length and order. The tables itemMenuGroups, itemMenuTable, petMenus and shortMenus hold
 * references to named arrays, and a menu is selected by its position in them.
 */
package cn.alrinex.game.trade;

import cn.alrinex.trade.ActionMenu;
import cn.alrinex.trade.Painter;

/**
 * Vietnamese UI text constants: menu labels, settings, help text, character
 * descriptions and item menus.
 */
public interface UiTexts {

    /**
     * Interface fields are implicitly public, static and final, but final only fixes the array
     * reference: any caller can still overwrite an element, and every other reader then sees the
     * change.
     */
    String[] notImplemented = {"tạm thời chưa có công năng"};
    /**
     * Row i pairs with row i of networkModes. Element 0 is the short label and element 1 is the
     * same label with a trailing colon, for a value line. There are three rows, so networkModes
     * must also keep three.
     */
    String[][] settingLabels = {
            {"kết nối mạng", "kết nối mạng:"},
            {"âm thanh trong game", "âm thanh trong game:"},
            {"hiệu ứng trong game", "hiệu ứng trong game:"}};
    /**
     * The choices for each setting, aligned by index with settingLabels; for example, row 0 gives
     * the two choices shown beside settingLabels[0].
     */
    String[][] networkModes = {{"WAP", "NET"}, {"mở", "đóng"}, {"mở", "đóng"}};

    /**
     * Three section headings, with no partner array in this file.
     */
    String[] featureNames = {"công năng", "hiệu quả", "thuyết minh"};
    /**
     * Four entries, matching the four rows of registrationActions below.
     */
    String[] registrationTypes = {"đăng ký hảo hữu", "đăng ký sư đồ",
            "tin tức map nhỏ", "tin tức chat"};
    /**
     * The first three rows offer three choices and the last offers two, so code must use each
     * row's own length rather than a fixed count.
     */
    String[][] registrationActions = {{"thủ công", "tiếp nhận", "từ chối"},
            {"thủ công", "tiếp nhận", "từ chối"}, {"đơn giản", "chi tiết", "ko hiển thị"},
            {"mở", "đóng"}};
    /**
     * Eight options, aligned with the eight rows of toggleSettings; entry i is shown with the pair
     * toggleSettings[i].
     */
    String[] displayOptions = {"hiển thị n.vật", "hiển thị số ngườ", "hiển thị danh xưng",
            "hiển thị PET", "hiển thị vật cưỡi", "c.lượng đồ họa", "Bối cảnh âm nhạc", "âm thanh game"};
    /**
     * Each row is a two-choice toggle. Row 1 holds the strings "20" and "30" rather than words, so
     * it must be kept as text and not parsed for meaning here.
     */
    String[][] toggleSettings = {{"hiển thị", "ko hiển thị"},
            {"20", "30"},
            {"hiển thị", "ko hiển thị"},
            {"hiển thị", "ko hiển thị"},
            {"hiển thị", "ko hiển thị"},
            {"hoa lệ", "đơn giản"}, {"mở", "đóng"},
            {"mở", "đóng"}};
    /**
     * One help page per row. Element 0 is a numbered heading placed between Painter.colorTag(3)
     * and Painter.colorTag(1), and the remaining elements are body lines. Rows differ in length
     * because long sentences are split across elements: the second row has seven elements and the
     * third only three. A row's full text is therefore all of its elements in order.
     */
    String[][] registrationDetails = {
            {new StringBuilder(String.valueOf(Painter.colorTag((byte) 3))).append("1:đăng ký hảo hữu tùy chọn").append(Painter.colorTag((byte) 1)).toString(), " xử lý thủ công:khi nhận đc đăng ký hảo hữu,hiển thị cửa sổ hỏi，người chơi tự chọn", " có tiến nhận đăng ký", " tự động tiếp nhận:khi nhận đc đăng ký hảo hữu,tự động tiếp nhận đăng ký hảo hữu", "tự động từ chối:khi nhận đc đăng ký hảo hữu,tự động từ chối đăng ký hảo hữu"},
            {new StringBuilder(String.valueOf(Painter.colorTag((byte) 3))).append("2:đăng ký sư đồ tùy chọn").append(Painter.colorTag((byte) 1)).toString(), " xử lý thủ công:khi nhận đc đăng ký bái sư hoặc nhận đồ đệ，hiển thị cửa sổ hỏi，người", " chơi lựa chọn thủ công có tiến nhận đăng ký", " tự động tiếp nhận:khi nhận đc đăng ký bái sư hoặc nhận đồ đệ，tự động tiếp nhận bái sư đăng", " ký hoặc thu đồ đệ đăng ký", "tự động từ chối:khi nhận đc đăng ký bái sư hoặc nhận đồ đệ，tự động từ chối  bái sư đăng", " ký hoặc thu đồ đệ đăng ký"},
            {new StringBuilder(String.valueOf(Painter.colorTag((byte) 3))).append("3:kênh chat đóng mở").append(Painter.colorTag((byte) 1)).toString(), " mở:nhận tin tức chat ờ kênh này", " đóng:ko nhận tin tức chat ờ kênh này"},
            {new StringBuilder(String.valueOf(Painter.colorTag((byte) 3))).append("4:tin tức map nhỏ").append(Painter.colorTag((byte) 1)).toString(), " đơn giản:hiển thị địa hình ở map nhỏ、tiêu chí n.vụ、tiêu chí điểm chuyển", " chi tiết:hiển thị địa hình ở map nhỏ、tiêu chí n.vụ、tiêu chí điểm chuyển và quái vật", " ko hiển thị:ko hiển thị map nhỏ"},
            {new StringBuilder(String.valueOf(Painter.colorTag((byte) 3))).append("5:hiển thị n.vật tùy chọn").append(Painter.colorTag((byte) 1)).toString(), " hiển thị:hiển thị tất cả người chơi", " ko hiển thị:ko hiển thị người chơi khác"},
            {new StringBuilder(String.valueOf(Painter.colorTag((byte) 3))).append("6:hiển thị danh xưng tùy chọn").append(Painter.colorTag((byte) 1)).toString(), " hiển thị:hiển thị tên người chơi", " ko hiển thị:ko hiển thị tên người chơi"},
            {new StringBuilder(String.valueOf(Painter.colorTag((byte) 3))).append("7:hiển thị PET tùy chọn").append(Painter.colorTag((byte) 1)).toString(), " hiển thị:hiển thị hình tượng PET người chơi lựa chọn", " ko hiển thị:ko hiển thị hình tượng PET người chơi lựa chọn"},
            {new StringBuilder(String.valueOf(Painter.colorTag((byte) 3))).append("8:hiển thị vật cưỡi tùy chọn").append(Painter.colorTag((byte) 1)).toString(), " hiển thị:hiển thị玩家骑乘的坐骑", " ko hiển thị:ko hiển thị玩家骑乘的坐骑"},
            {new StringBuilder(String.valueOf(Painter.colorTag((byte) 3))).append("9:c.lượng đồ họa tùy chọn").append(Painter.colorTag((byte) 1)).toString(), " hoa lệ:hiệu quả hình ảnh phong phú hoa lệ và hiệu ứng ánh sáng", " đơn giản:hiệu quả hình ảnh đơn giản và hiệu ứng ánh sáng"}};
    /**
     * Ten rows. Most offer three actions, but rows 7 and 9 hold only one, so index 1 or 2 does not
     * exist in those rows.
     */
    String[][] accessPermissions = {{"chat", "xem", "hão hữu"},
            {"chat", "xem", "hão hữu"},
            {"chat", "xem", "hão hữu"},
            {"chat", "xem", "hão hữu"},
            {"chat", "xem", "hão hữu"},
            {"chat", "xem", "hão hữu"},
            {"chat", "xem", "hão hữu"},
            {"xem"}, {"chat", "xem", "hão hữu"},
            {"xem"}};
    /**
     * Two rows of four names. characterDescriptions uses the same [row][column] layout, and each
     * description starts with the name at the same position; for example,
     * characterDescriptions[1][2] begins with characterNames[1][2].
     */
    String[][] characterNames = {{"Thẩm Lăng Vi", "Liễu Tố Sam", "Mộ Tịch Diêu", "Độc Cô Nguyệt"},
            {"Diệp Hạo Hiên", "Tần Vũ Trạch", "Lãnh Lăng Phong", "Tiêu Mộc Vân"}};
    /**
     * Eight entries, the same count as the two rows of four names in characterNames.
     */
    String[] skillTitles = {"Long ngâm kiếm khách", "Tam Thanh pháp sư",
            "Vạn biến quỷ đạo", "Lao sơn đạo sỹ",
            "Thiết y lực sỹ", "Hồi xuân dược sư",
            "Huyền y  thích khách", "Thần mộc khống phù sư"};
    /**
     * The "|02" prefix on each entry is plain text inside the literal, not a Java escape, so it
     * must stay when the wording is edited.
     */
    String[][] characterDescriptions = {
            {"|02Thẩm Lăng Vi：là nữ giới nhưng vô cùng nghị lực,bề ngoài mạnh mẽ khiến cô trở thành đối tượng có thể dựa dẫm trong đội。",
                    "|02Liễu Tố Sam：Đa sầu cảm，vì ko chịu đc những đau khổ của nhân thế nên bỏ văn theo y，phát huy tư chất tuyệt vời trong y thuật。",
                    "|02Mộ Tịch Diêu：Nhìn có vẻ lãng mạn thuần khiết nhưng thực ra lại là một cô gái đạo pháp cao thâm,có vẻ ngang bướng làm người khác khổ sở。",
                    "|02Độc Cô Nguyệt：Lời nói lạnh lùng,tu vi võ thuật cao,xuất chiêu nhất định làm trọng thương địch thủ。"},
            {"|02Diệp Hạo Hiên：Kế thừa cự linh thần,rèn luyện một thân thiết cốt,tính tình ổn định,ngay thẳng trung thực。",
                    "|02Tần Vũ Trạch：7 tuổi đã thông thạo tứ thư ngũ kinh đc gọi là “thần đồng”giỏi y thuật lại đa mưu túc trí。",
                    "|02Lãnh Lăng Phong：Đạo pháp thiên tư trắc việt nên có phần nổi loạn,sử dụng đạo pháp đều có khí thế động trời。",
                    "|02Tiêu Mộc Vân：Võ kỹ xuất chúng nhưng vẫn theo đuổi võ thuật cực hạn,đối xử chân thành với người khác,thích giúp đỡ người yếu,hành hiệp trượng nghĩa。"}};
    /**
     * Element 0 of each row is the field caption and the options follow it, so option k of a row
     * sits at index k + 1. For example, the second face option is characterAttributes[4][2].
     */
    String[][] characterAttributes = {
            {"Tộc：", "Tiên", "Nhân", "Yêu", "Quỷ"},
            {"Giới：", "Nữ", "Nam"},
            {"Lớp：", "T", "N", "D"}, {"Kiểu tóc：", "1", "2", "3", "4", "5"}, {"Mặt：", "1", "2", "3", "4", "5"}};

    /**
     * Twelve slot names; their order is the only thing that links a slot index to its label.
     */
    String[] equipmentSlots = {"đầu khôi", "hạng liên", "y phục", "vũ khí", "giới chỉ", "hộ quyển", "bao tay", "phi phong", "khố", "hài", "pháp bảo", "thời trang"};
    /**
     * The amount limit appears only inside this text; nothing in this file checks or enforces it.
     */
    String[] moneyTip = {"tiền trang nhiều nhất lưu đc 9999999 tiền đồng, ko thể giữ nguyên bảo và thông bảo, khi chết, tiền gửi ko bị mất"};
    String[] depositTip = {"kim ngạch nạp tiền sẽ khấu trừ 1 lần, xin chọn chính xác g.trị card nạp, tránh thất thoát khi nạp tiền"};
    /**
     * Element 0 is a heading and the other elements are the tip lines shown under it.
     */
    String[] petTips = {"nhắc nhở:", "cho 2 PET cùng loại vào để luyện, luyện xong PET phụ biến mất", "PET chính có xác suất tăng 1 thuộc tính "};
    String[] petBreedingTips = {"nhắc nhở:,tổ đội chăn nuôi phải là PET bảo bảo cùng loại và khác giới tính",
            "trong thời kỳ sinh sản, ko phải trong thời kỳ sinh dục và PET đời 2 ko thể chăn nuôi"};
    String[] statusWords = {"mới mở", "Trôi chảy", "rất tốt", "bận", "đầy", "bảo vệ"};
    /**
     * Row 0 has eight labels and row 1 has five. Every label in row 1 also appears in row 0, so
     * the same label can have different indices in the two rows.
     */
    String[][] skillCategories = {{"công kích", "Kỹ năng", "đạo cụ", "bắt", "phòng ngự", "chiêu hồi", "trốn", "tự động"},
            {"công kích", "Kỹ năng", "đạo cụ", "phòng ngự", "trốn"}};
    /**
     * The rows have the same lengths as the rows of skillCategories, eight and five.
     */
    byte[][] byteTable = {{(byte) 0, 1, 2, 3, 4, 5, 6, 7}, {(byte) 0, 1, 2, 4, 6}};
    /**
     * Seven tiers, the same count as qualityNames. The full-width bar and two digits at the start
     * of each string are part of the text.
     */
    String[] qualityTiers = {"｜04Hư hỏng", "｜03phổ thông (trắng)", "｜07hạ phẩm (xanh)", "｜05trung phẩm (lam)", "｜09thượng phẩm (tím)", "｜08tiên phẩm (cam)", "｜11thần phẩm (vàng nhạ)"};
    /**
     * Rows hold one or two fragments; rows 2 and 4 split one phrase into two parts, so a row's
     * full text is all of its elements in order.
     */
    String[][] bonusDescriptions = {{"tăng max sinh mệnh"}, {"tăng max pháp lực"}, {"tăng công kích vl.", " và độ chính xác"}, {"tăng công kích pháp thuật"}, {"tăng tốc độ xuất chiêu và", "né tránh"}};
    String[] trafficLabels = {"Gửi lưu lượng:", "Nhận lưu lượng:", "Tổng thời gian dùng game:"};
    String[] socialActions = {"chat", "hão hữu", "mời tổ đội", "xem người chơi", "d.sách đen"};
    String[] socialMenuItems = {"chat", "giao dịch", "hão hữu", "mời tổ đội", "xem người chơi", "tỷ thí", "PK"};
    /**
     * Nine rows. Row 6 lacks the leading "gửi tin tức", so its indices are shifted by one relative
     * to the other rows. Row 8 is a one-element array whose only element is null.
     */
    String[][] socialMenuOptions = {{"gửi tin tức", "xem", "chat", "xem người chơi", "mời tổ đội", "hão hữu", "d.sách đen"}, {"gửi tin tức", "xem", "chat", "xem người chơi", "mời tổ đội", "hão hữu", "d.sách đen"}, {"gửi tin tức", "xem", "chat", "xem người chơi", "mời tổ đội", "hão hữu", "d.sách đen"}, {"gửi tin tức", "xem", "chat", "xem người chơi", "mời tổ đội", "hão hữu", "d.sách đen"}, {"gửi tin tức", "xem", "chat", "xem người chơi", "mời tổ đội", "hão hữu", "d.sách đen"}, {"gửi tin tức", "xem", "chat", "xem người chơi", "mời tổ đội", "hão hữu", "d.sách đen"}, {"xem", "chat", "xem người chơi", "mời tổ đội", "hão hữu", "d.sách đen"}, {"gửi tin tức", "xem", "chat", "xem người chơi", "mời tổ đội", "hão hữu", "d.sách đen"}, new String[1]};
    String[] replyActions = {"đáp", "nhận", "xóa", "hão hữu"};
    String[] mailLabels = {"người nhận", "gửi thư", "Hủy vật phẩm", "Hủy tiền đồng"};
    /**
     * Menus E through N and P have identical contents but are separate array objects, so changing
     * an element of one leaves the others unchanged.
     */
    String[][] itemMenuE = {{"trang bị", "xem", "di động", "bỏ"}, {"bỏ xuống", "xem"}};
    String[][] itemMenuF = {{"trang bị", "xem", "di động", "bỏ"}, {"bỏ xuống", "xem"}};
    String[][] itemMenuG = {{"trang bị", "xem", "di động", "bỏ"}, {"bỏ xuống", "xem"}};
    String[][] itemMenuH = {{"trang bị", "xem", "di động", "bỏ"}, {"bỏ xuống", "xem"}};
    String[][] itemMenuI = {{"trang bị", "xem", "di động", "bỏ"}, {"bỏ xuống", "xem"}};
    String[][] itemMenuJ = {{"trang bị", "xem", "di động", "bỏ"}, {"bỏ xuống", "xem"}};
    String[][] itemMenuK = {{"trang bị", "xem", "di động", "bỏ"}, {"bỏ xuống", "xem"}};
    String[][] itemMenuL = {{"trang bị", "xem", "di động", "bỏ"}, {"bỏ xuống", "xem"}};
    String[][] itemMenuM = {{"trang bị", "xem", "di động", "bỏ"}, {"bỏ xuống", "xem"}};
    String[][] itemMenuN = {{"trang bị", "xem", "di động", "bỏ"}, {"bỏ xuống", "xem"}};
    /**
     * The only four-row table placed in itemMenuGroups. Rows 0 and 1 differ only in their third
     * action, as do rows 2 and 3; rows 2 and 3 start with "bỏ xuống" instead of "trang bị".
     */
    String[][] trainingItemMenus = {{"trang bị", "xem", "b.đầu tu luyện", "di động", "bỏ"}, {"trang bị", "xem", "k.thúc tu luyện", "di động", "bỏ"}, {"bỏ xuống", "xem", "b.đầu tu luyện"}, {"bỏ xuống", "xem", "k.thúc tu luyện"}};
    String[][] itemMenuP = {{"trang bị", "xem", "di động", "bỏ"}, {"bỏ xuống", "xem"}};
    String[] shortItemMenu = {"xem", "di động", "bỏ"};
    /**
     * Index 0 holds an empty table, so a zero index yields no rows. Index 11 is trainingItemMenus
     * and the other slots are the two-row tables, 13 slots in all. Java rejects a simple-name
     * reference to an interface field declared later, so every array listed here must stay
     * declared above this line.
     */
    String[][][] itemMenuGroups = {new String[0][],
            itemMenuE,
            itemMenuF, itemMenuG,
            itemMenuH, itemMenuI,
            itemMenuJ, itemMenuK,
            itemMenuL, itemMenuM, itemMenuN, trainingItemMenus,
            itemMenuP};

    /**
     * Most of these arrays are gathered into itemMenuTable, where the position is the item-type
     * index: useItemMenuS sits at 1, an empty array at 2, itemMenuU at 3, and so on up to
     * useItemMenuBj at 69. Reordering these declarations leaves the table unchanged, but
     * reordering the table changes which menu an index gets.
     */
    String[] useItemMenuS = {"s.dụng", "xem", "di động", "bỏ"};
    /**
     * A two-row menu, unlike its flat neighbours: row 0 starts with the put-in action and row 1
     * with the take-out action.
     */
    String[][] petStableMenus = {{"cho PET vào", "xem", "di động", "bỏ"}, {"lấy PET ra", "xem", "di động", "bỏ"}};
    String[] itemMenuU = {"xem", "di động", "bỏ"};
    String[] itemMenuV = {"s.dụng", "xem", "di động", "bỏ"};
    String[] itemMenuW = {"xem", "di động", "bỏ"};
    String[] itemMenuX = {"s.dụng", "xem", "di động", "bỏ"};
    /**
     * The only flat menu here that starts with "mở" and lacks "di động"; it sits at index 7 of
     * itemMenuTable.
     */
    String[] openItemMenuY = {"mở", "xem", "bỏ"};
    String[] itemMenuZ = {"xem", "di động", "bỏ"};
    String[] itemMenuAa = {"xem", "di động", "bỏ"};
    String[] useItemMenuAb = {"s.dụng", "xem", "di động", "bỏ"};
    String[] useItemMenuAc = {"s.dụng", "xem", "di động", "bỏ"};
    String[] useItemMenuAd = {"s.dụng", "xem", "di động", "bỏ"};
    String[] useItemMenuAe = {"s.dụng", "xem", "di động", "bỏ"};
    String[] itemMenuAf = {"xem", "di động", "bỏ"};
    String[] itemMenuAg = {"xem", "di động", "bỏ"};
    String[] itemMenuAh = {"xem", "di động", "bỏ"};
    String[] itemMenuAi = {"xem", "di động", "bỏ"};
    String[] itemMenuAj = {"xem", "di động", "bỏ"};
    String[] itemMenuAk = {"xem", "di động", "bỏ"};
    String[] itemMenuAl = {"xem", "di động", "bỏ"};
    String[] itemMenuAm = {"xem", "di động", "bỏ"};
    String[] itemMenuAn = {"xem", "di động", "bỏ"};
    String[] useItemMenuAo = {"s.dụng", "xem", "di động", "bỏ"};
    String[] useItemMenuAp = {"s.dụng", "xem", "di động", "bỏ"};
    String[] itemMenuAq = {"xem", "di động", "bỏ"};
    String[] itemMenuAr = {"xem", "di động", "bỏ"};
    String[] itemMenuAs = {"xem", "di động", "bỏ"};
    String[] itemMenuAt = {"xem", "di động", "bỏ"};
    String[] itemMenuAu = {"xem", "di động", "bỏ"};
    String[] itemMenuAv = {"xem", "di động", "bỏ"};
    String[] itemMenuAw = {"xem", "di động", "bỏ"};
    String[] itemMenuAx = {"xem", "di động", "bỏ"};
    String[] useItemMenuAy = {"s.dụng", "xem", "di động", "bỏ"};
    String[] itemMenuAz = {"xem", "di động", "bỏ"};
    String[] itemMenuAA = {"xem", "di động", "bỏ"};
    String[] useItemMenuAB = {"s.dụng", "xem", "di động", "bỏ"};
    String[] itemMenuAC = {"xem", "di động", "bỏ"};
    String[] itemMenuAD = {"xem", "di động", "bỏ"};
    String[] useItemMenuAE = {"s.dụng", "xem", "di động", "bỏ"};
    String[] itemMenuAF = {"xem", "di động", "bỏ"};
    String[] itemMenuAG = {"xem", "di động", "bỏ"};
    String[] itemMenuAH = {"xem", "di động", "bỏ"};
    String[] useItemMenuAI = {"s.dụng", "xem", "di động", "bỏ"};
    String[] useItemMenuAJ = {"s.dụng", "xem", "di động", "bỏ"};
    String[] useItemMenuAK = {"s.dụng", "xem", "di động", "bỏ"};
    String[] itemMenuAL = {"xem", "di động", "bỏ"};
    String[] itemMenuAM = {"xem", "di động", "bỏ"};
    String[] useItemMenuAN = {"s.dụng", "xem", "di động", "bỏ"};
    String[] useItemMenuAO = {"s.dụng", "xem", "di động", "bỏ"};
    String[] useItemMenuAP = {"s.dụng", "xem", "di động", "bỏ"};
    String[] useItemMenuAQ = {"s.dụng", "xem", "di động", "bỏ"};
    String[] useItemMenuAR = {"s.dụng", "xem", "di động", "bỏ"};
    String[] useItemMenuAS = {"s.dụng", "xem", "di động", "bỏ"};
    String[] useItemMenuAT = {"s.dụng", "xem", "di động", "bỏ"};
    String[] itemMenuAU = {"xem", "di động", "bỏ"};
    String[] useItemMenuAV = {"s.dụng", "xem", "di động", "bỏ"};
    String[] useItemMenuAW = {"s.dụng", "xem", "di động", "bỏ"};
    String[] useItemMenuAX = {"s.dụng", "xem", "di động", "bỏ"};
    String[] useItemMenuAY = {"s.dụng", "xem", "di động", "bỏ"};
    String[] useItemMenuAZ = {"s.dụng", "xem", "di động", "bỏ"};
    String[] useItemMenuBa = {"s.dụng", "xem", "di động", "bỏ"};
    String[] useItemMenuBb = {"s.dụng", "xem", "di động", "bỏ"};
    String[] useItemMenuBc = {"s.dụng", "xem", "di động", "bỏ"};
    String[] useItemMenuBd = {"s.dụng", "xem", "di động", "bỏ"};
    String[] useItemMenuBe = {"s.dụng", "xem", "di động", "bỏ"};
    String[] useItemMenuBf = {"s.dụng", "xem", "di động", "bỏ"};
    String[] useItemMenuBg = {"s.dụng", "xem", "di động", "bỏ"};
    String[] useItemMenuBh = {"s.dụng", "xem", "di động", "bỏ"};
    String[] useItemMenuBi = {"s.dụng", "xem", "di động", "bỏ"};
    String[] useItemMenuBj = {"s.dụng", "xem", "di động", "bỏ"};
    // Item context menus by item type; empty entries have no menu.
    String[][] itemMenuTable = {new String[0],
            useItemMenuS, new String[0], itemMenuU, itemMenuV, itemMenuW,
            itemMenuX, openItemMenuY, itemMenuZ, itemMenuAa, useItemMenuAb,
            useItemMenuAc, useItemMenuAd, useItemMenuAe, itemMenuAf, itemMenuAg,
            itemMenuAh, itemMenuAi, itemMenuAj, itemMenuAk, itemMenuAl, itemMenuAm,
            itemMenuAn, useItemMenuAo, useItemMenuAp, itemMenuAq, itemMenuAr,
            itemMenuAs, itemMenuAt, itemMenuAu, itemMenuAv, itemMenuAw, itemMenuAx,
            useItemMenuAy, itemMenuAz, itemMenuAA, useItemMenuAB, itemMenuAC,
            itemMenuAD, useItemMenuAE, itemMenuAF, itemMenuAG, itemMenuAH,
            useItemMenuAI, useItemMenuAJ, useItemMenuAK, itemMenuAL, itemMenuAM,
            useItemMenuAN, useItemMenuAO, useItemMenuAP, useItemMenuAQ, useItemMenuAR,
            useItemMenuAS, useItemMenuAT, itemMenuAU, useItemMenuAV, useItemMenuAW,
            useItemMenuAX, useItemMenuAY, useItemMenuAZ, useItemMenuBa, useItemMenuBb,
            useItemMenuBd, useItemMenuBe, useItemMenuBf, useItemMenuBg,
            useItemMenuBh, useItemMenuBi, useItemMenuBj};
    /**
     * petMenuBl and petMenuBm have equal contents but are distinct arrays, placed at indices 0 and
     * 1 of petMenus.
     */
    String[] petMenuBl = {"xem", "di động", "bỏ"};
    String[] petMenuBm = {"xem", "di động", "bỏ"};
    String[][] petMenus = {petMenuBl, petMenuBm};
    /**
     * As with the pet menus, shortMenuBo and shortMenuBp are distinct arrays, placed at indices 0
     * and 1 of shortMenus.
     */
    String[] shortMenuBo = {"xem", "bỏ"};
    String[] shortMenuBp = {"xem", "bỏ"};
    String[][] shortMenus = {shortMenuBo, shortMenuBp};
    /**
     * These lookups, and the colorTag calls in registrationDetails, run when the interface is
     * initialized. That happens on first read of any non-constant field here, so ActionMenu and
     * Painter must be usable before any field of UiTexts is touched.
     */
    String lookupTextBr = ActionMenu.goCommand(0);
    String lookupTextBs = ActionMenu.goCommand(7);
    String lookupTextBt = ActionMenu.goCommand(9);
    /**
     * showCommand receives ids in the ten-thousands, while goCommand above receives small indices.
     * Each result is captured once during initialization, so a later change inside ActionMenu is
     * not reflected in these fields.
     */
    String lookupTextBu = ActionMenu.showCommand(10120);
    String lookupTextBv = ActionMenu.showCommand(10280);
    String lookupTextBw = ActionMenu.showCommand(10183);
    String lookupTextBx = ActionMenu.showCommand(10205);
    String lookupTextBy = ActionMenu.showCommand(10180);
    String lookupTextBz = ActionMenu.showCommand(10017);
    String lookupTextBA = ActionMenu.showCommand(10108);
    String lookupTextBB = ActionMenu.showCommand(10162);
    String lookupTextBC = ActionMenu.showCommand(10203);
    String lookupTextBD = ActionMenu.showCommand(10261);
    String lookupTextBE = ActionMenu.showCommand(10262);
    String lookupTextBF = ActionMenu.showCommand(10262);
    String lookupTextBG = ActionMenu.showCommand(10091);
    String lookupTextBH = ActionMenu.showCommand(10185);
    String lookupTextBI = ActionMenu.showCommand(10101);
    /**
     * The "&10" suffix is appended after the lookup, so the text returned by ActionMenu for those
     * ids does not carry it.
     */
    String[] itemKindLabels = {
            lookupTextBr, lookupTextBv + "&10", lookupTextBy, lookupTextBu + "&10",
            lookupTextBz, ActionMenu.showCommand(10075) + "&10", ActionMenu.showCommand(10076)};
    /**
     * Five labels, against seven in itemKindLabels, drawn from a subset of the same lookups. The
     * "&10" suffix is on indices 2 and 4 here, so the two arrays cannot be swapped index for
     * index.
     */
    String[] itemKindLabelsAlt = {
            lookupTextBr, lookupTextBy, lookupTextBu + "&10", lookupTextBz,
            lookupTextBw + "&10"};

    /**
     * Seven names, the same count as qualityTiers.
     */
    String[] qualityNames = {"phẩm chất trắng", "phẩm chất xanh lục", "phẩm chất xanh lam", "phẩm chất tím", "phẩm chất vàng", "phẩm chất vàng nhạt", "thần binh"};
    /**
     * Six feature labels; their order is the only link to whatever index selects them.
     */
    String[] tradeFeatures = {"cầm đồ ở xa", "kho PET", "tiền trang ở xa", "tùy thân thương điếm", "Lễ bao mỗi ngày", "bảng liệt kê đặc quyền"};
    String[] equipmentTypes = {" vũ khí ", " hộ giáp ", " hạng quyển "};
    String[] itemCategories = {"trang bị", "PET", "khác"};
    /**
     * Six tab labels, selected by position.
     */
    String[] questTypes = {"b.thường", "xã giao", "n.vụ", "chiến tích", "phó bản", "danh dự"};
    String[] rewardCategories = {"trang bị", "Linh thạch", "Linh dược", "PET", "Bổ trợ"};
    String[] petSources = {"thế thân của ta", "thế thân nhận nuôi"};
    /**
     * Shares "danh hiệu" and "l.v" with titleAttributes, but "l.v" is at index 1 here and index 2
     * there.
     */
    String[] titleFields = {"danh hiệu", "l.v", "trạng thái"};
    String[] scoreLabels = {"điểm:", "l.v:", "thọ mệnh:"};
    /**
     * Three column captions, read by index.
     */
    String[] usageLabels = {"t.gian s.dụng", "số lần s.dụng", "phí gia hạn"};
    String[] titleAttributes = {"danh hiệu", "danh tính", "l.v"};
}

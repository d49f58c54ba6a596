package app.main.core.util;

public class PhoneUtil {

    /**
     * Hides the middle four digits of an 11-digit number (138****5678). Other values come back as
     * they are, null as "".
     */
    public static String formatPhone(String phone) {
        if (phone == null) {
            return "";
        }
        if (phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}

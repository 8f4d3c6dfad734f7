// Stand-in for the account part of the app's backend server, written for this app: register, login
// and forgot password of /app/api.php and the captcha of /app/captcha.php, with the users kept in
// memory while the server runs.
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Users by email (password and the auch token of the last login), the captcha numbers handed out
 * and not yet used, and the mails that would carry new passwords. The login reply and the captcha
 * number travel encrypted as the app's EncryptHelper reads them.
 */
public class Accounts {

    private static final byte[] KEY = "7Fon".getBytes(StandardCharsets.UTF_8);
    /** The seven segments (top, top right, bottom right, bottom, bottom left, top left, middle) of a 20x36 digit. */
    private static final int[][] SEGMENTS = {{0, 0, 20, 4}, {16, 0, 4, 18}, {16, 18, 4, 18}, {0, 32, 20, 4},
            {0, 18, 4, 18}, {0, 0, 4, 18}, {0, 16, 20, 4}};
    /** The lit segments of 0..9, bit 0 = top. */
    private static final int[] DIGITS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    private final Map<String, String[]> mUsers = new HashMap<>();
    private final Set<Integer> mCaptchas = new HashSet<>();
    private final List<Map<String, String>> mMails = new ArrayList<>();
    private final Random mRandom = new SecureRandom();
    private int mLastCaptcha;

    /** tip=reg: email, pass, pass2. */
    synchronized JsonObject register(Map<String, String> query) {
        String email = key(query.get("email"));
        String pass = query.get("pass");
        if (email.isEmpty() || pass == null || pass.isEmpty()) {
            return reply(false, "Enter an email and a password");
        } else if (!pass.equals(query.get("pass2"))) {
            return reply(false, "The passwords do not match");
        } else if (mUsers.containsKey(email)) {
            return reply(false, "This email is already registered");
        }
        mUsers.put(email, new String[]{pass, null});
        return reply(true, "Registered");
    }

    /** tip=auch: email, pass; the reply is encrypted, with a new auch token on success. */
    synchronized String login(Map<String, String> query) {
        String[] user = mUsers.get(key(query.get("email")));
        JsonObject res;
        if (user == null) {
            res = reply(false, "No user with this email");
        } else if (!user[0].equals(query.get("pass"))) {
            res = reply(false, "Wrong password");
        } else {
            user[1] = UUID.randomUUID().toString();
            res = reply(true, null);
            res.addProperty("auch", user[1]);
        }
        return encrypt(res.toString());
    }

    /** tip=pass: email and a captcha number handed out by captcha.php (good once); a new password is mailed. */
    synchronized JsonObject forgotPassword(Map<String, String> query) {
        Integer captcha;
        try {
            captcha = Integer.valueOf(query.get("captcha"));
        } catch (NumberFormatException e) {
            captcha = null;
        }
        if (!mCaptchas.remove(captcha)) {
            return reply(false, "Wrong captcha");
        }
        String[] user = mUsers.get(key(query.get("email")));
        if (user == null) {
            return reply(false, "No user with this email");
        }
        user[0] = String.valueOf(100000 + mRandom.nextInt(900000));
        mMails.add(Map.of("to", key(query.get("email")), "password", user[0]));
        return reply(true, "A new password has been sent to " + query.get("email"));
    }

    /** captcha.php: a PNG of a new four-digit number, the number encrypted in the header "Captcha". */
    byte[] captcha(Headers headers) throws IOException {
        int number = 1000 + mRandom.nextInt(9000);
        synchronized (this) {
            mCaptchas.add(number);
            mLastCaptcha = number;
        }
        String digits = String.valueOf(number);
        BufferedImage image = new BufferedImage(16 + 28 * digits.length(), 52, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(new Color(0x21, 0x21, 0x21));
        for (int i = 0; i < digits.length(); i++) {
            int lit = DIGITS[digits.charAt(i) - '0'];
            for (int s = 0; s < SEGMENTS.length; s++) {
                if ((lit & (1 << s)) != 0) {
                    int[] r = SEGMENTS[s];
                    g.fillRect(12 + 28 * i + r[0], 8 + r[1], r[2], r[3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        headers.set("Captcha", encrypt(digits));
        return png.toByteArray();
    }

    /** The email of the user whose last login gave this auch token, or null. */
    synchronized String email(String auch) {
        for (Map.Entry<String, String[]> user : mUsers.entrySet()) {
            if (auch.equals(user.getValue()[1])) {
                return user.getKey();
            }
        }
        return null;
    }

    /** The number of the last captcha handed out: what its picture shows. */
    public synchronized int getLastCaptcha() {
        return mLastCaptcha;
    }

    /** The mails sent with new passwords ("to", "password"), oldest first. */
    public synchronized List<Map<String, String>> getMails() {
        return new ArrayList<>(mMails);
    }

    /** Base64 of the UTF-8 text XOR-ed with the key, byte by byte. */
    static String encrypt(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= KEY[i % KEY.length];
        }
        return Base64.getEncoder().encodeToString(bytes);
    }

    private static String key(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
    }

    private static JsonObject reply(boolean success, String mass) {
        JsonObject res = new JsonObject();
        res.addProperty("success", success);
        if (mass != null) {
            res.addProperty("mass", mass);
        }
        return res;
    }
}

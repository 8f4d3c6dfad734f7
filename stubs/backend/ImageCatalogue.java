// Stand-in for the app's wallpaper backend server: its image catalogue (the image lists of
// /app/api.php and the image files), from stubs/backend/data/images.json and data/img/*.jpg, and
// each user's favourites, kept in memory while the server runs.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * The images (sid, rzr, name as comma-separated tags, colors as "r,g,b", likes, down, top, date,
 * res, crop, license, user) and the placeholder files, one solid colour each, named by their
 * colour as "rrggbb.jpg". An image is shown as the placeholder nearest to its first colour.
 */
class ImageCatalogue {

    static final int PAGE_SIZE = 100;
    private static final int COLOR_DISTANCE = 60;

    private final List<JsonObject> mImages = new ArrayList<>();
    private final Map<String, JsonObject> mBySid = new HashMap<>();
    private final List<int[]> mPlaceholderColors = new ArrayList<>();
    private final List<byte[]> mPlaceholders = new ArrayList<>();
    private final List<String> mSections = new ArrayList<>();
    /** Votes by sid, then by user; the rating each image had before its first vote. */
    private final Map<String, Map<String, Integer>> mVotes = new HashMap<>();
    private final Map<String, Integer> mFirstTop = new HashMap<>();
    /** Favourites by user (email or install id): sid and when it was liked, oldest first. */
    private final Map<String, Map<String, Long>> mFavorites = new HashMap<>();

    ImageCatalogue(File dataDir) throws IOException {
        String json = Files.readString(new File(dataDir, "images.json").toPath(), StandardCharsets.UTF_8);
        for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
            JsonObject image = element.getAsJsonObject();
            mImages.add(image);
            mBySid.put(image.get("sid").getAsString(), image);
        }
        String sections = Files.readString(new File(dataDir, "sections.json").toPath(), StandardCharsets.UTF_8);
        for (JsonElement section : JsonParser.parseString(sections).getAsJsonArray()) {
            mSections.add(section.getAsJsonObject().get("rzr").getAsString());
        }
        File[] files = new File(dataDir, "img").listFiles((dir, name) -> name.endsWith(".jpg"));
        for (File file : files) {
            mPlaceholderColors.add(parseColor("#" + file.getName().substring(0, 6)));
            mPlaceholders.add(Files.readAllBytes(file.toPath()));
        }
    }

    /**
     * One page of a listing: {mass:"", id:[{sid, crop, top, like}…], warning:null}, or
     * {mass:"bad request"} for a negative or unreadable spn/top or an unreadable colour.
     */
    synchronized JsonObject page(Map<String, String> query) {
        String tip = query.getOrDefault("tip", "");
        String rzr = query.getOrDefault("rzr", "");
        String sch = query.getOrDefault("sch", "");
        int spn;
        int top;
        int[] color = null;
        try {
            spn = Integer.parseInt(query.getOrDefault("spn", "0"));
            top = Integer.parseInt(query.getOrDefault("top", "0"));
            if ("color".equals(tip)) {
                color = parseColor(query.getOrDefault("color", ""));
            }
        } catch (RuntimeException e) {
            return badRequest();
        }
        if (spn < 0) {
            return badRequest();
        }

        List<JsonObject> list;
        if ("similar".equals(tip)) {
            list = similar(sch);
        } else {
            list = new ArrayList<>();
            for (JsonObject image : mImages) {
                if (inSection(image, rzr)
                        && (!"sch".equals(tip) || hasWords(image, sch))
                        && (color == null || hasColor(image, color))) {
                    list.add(image);
                }
            }
        }
        sort(list, top, query.getOrDefault("user", ""));

        JsonArray ids = new JsonArray();
        for (int i = spn; i < list.size() && i < spn + PAGE_SIZE; i++) {
            ids.add(item(list.get(i)));
        }
        JsonObject res = new JsonObject();
        res.addProperty("mass", "");
        res.add("id", ids);
        res.add("warning", JsonNull.INSTANCE);
        return res;
    }

    /** An image as the lists give it: {sid, crop, top, like}. */
    private static JsonObject item(JsonObject image) {
        JsonObject item = new JsonObject();
        item.add("sid", image.get("sid"));
        item.add("crop", image.get("crop"));
        item.add("top", image.get("top"));
        item.add("like", image.get("likes"));
        return item;
    }

    /**
     * The favourites sync of a user (email or install id): adds the liked sids, removes the
     * unliked ones (both comma-separated), counting them in the images' likes, and answers
     * {mass:"", fav:[{sid, crop, top, like, updated_date}…]}: all the user's favourites, oldest
     * first, each with the time it was liked (epoch ms). Unknown sids are left out.
     */
    synchronized JsonObject favorites(String user, String like, String unlike) {
        Map<String, Long> favorites = mFavorites.computeIfAbsent(user, k -> new LinkedHashMap<>());
        for (String sid : (unlike == null ? "" : unlike).split(",")) {
            if (favorites.remove(sid) != null) {
                addLikes(sid, -1);
            }
        }
        for (String sid : (like == null ? "" : like).split(",")) {
            if (mBySid.containsKey(sid) && favorites.putIfAbsent(sid, System.currentTimeMillis()) == null) {
                addLikes(sid, 1);
            }
        }
        JsonArray fav = new JsonArray();
        for (Map.Entry<String, Long> favorite : favorites.entrySet()) {
            JsonObject item = item(mBySid.get(favorite.getKey()));
            item.addProperty("updated_date", favorite.getValue());
            fav.add(item);
        }
        JsonObject res = new JsonObject();
        res.addProperty("mass", "");
        res.add("fav", fav);
        return res;
    }

    private void addLikes(String sid, int count) {
        JsonObject image = mBySid.get(sid);
        image.addProperty("likes", image.get("likes").getAsInt() + count);
    }

    /**
     * The JPEG bytes shown for the sid, or null for an unknown sid.
     */
    byte[] image(String sid) {
        JsonObject image = mBySid.get(sid);
        if (image == null) {
            return null;
        }
        int[] color = parseColor(image.getAsJsonArray("colors").get(0).getAsString());
        int best = 0;
        for (int i = 1; i < mPlaceholderColors.size(); i++) {
            if (distance(color, mPlaceholderColors.get(i)) < distance(color, mPlaceholderColors.get(best))) {
                best = i;
            }
        }
        return mPlaceholders.get(best);
    }

    /**
     * The info panel of an image for a user: {id: {id, crop, domain, res, name, lang, rzr, nrzr,
     * user, license, likes, down, colors, vote, top}}, where vote is the user's own vote, top the
     * rating and domain where it downloads; {id: null} for an unknown sid.
     */
    synchronized JsonObject info(String sid, String user, String domain) {
        JsonObject res = new JsonObject();
        JsonObject image = mBySid.get(sid);
        if (image == null) {
            res.add("id", JsonNull.INSTANCE);
            return res;
        }
        JsonObject info = new JsonObject();
        info.addProperty("id", sid);
        for (String key : new String[]{"crop", "res", "name", "rzr", "user", "license", "likes", "down", "colors", "top"}) {
            info.add(key, image.get(key).deepCopy());
        }
        info.addProperty("domain", domain);
        info.addProperty("lang", "en");
        info.addProperty("nrzr", mSections.indexOf(image.get("rzr").getAsString()));
        Map<String, Integer> votes = mVotes.get(sid);
        info.addProperty("vote", votes == null ? 0 : votes.getOrDefault(user, 0));
        res.add("id", info);
        return res;
    }

    /**
     * Stores a user's vote (1 to 5; again replaces it) and makes the image's rating the rounded mean
     * of its first rating (when above 0) and all votes: {id, top, vote}; null for an unknown sid
     * or vote.
     */
    synchronized JsonObject rate(String sid, String user, int vote) {
        JsonObject image = mBySid.get(sid);
        if (image == null || vote < 1 || vote > 5) {
            return null;
        }
        Map<String, Integer> votes = mVotes.computeIfAbsent(sid, k -> new HashMap<>());
        if (votes.isEmpty()) {
            mFirstTop.put(sid, image.get("top").getAsInt());
        }
        votes.put(user, vote);
        int first = mFirstTop.get(sid);
        double sum = first;
        for (int v : votes.values()) sum += v;
        int top = (int) Math.round(sum / (votes.size() + (first > 0 ? 1 : 0)));
        image.addProperty("top", top);
        JsonObject res = new JsonObject();
        res.addProperty("id", sid);
        res.addProperty("top", top);
        res.addProperty("vote", vote);
        return res;
    }

    /** Counts one more download of the image; false for an unknown sid. */
    synchronized boolean countDownload(String sid) {
        JsonObject image = mBySid.get(sid);
        if (image == null) return false;
        image.addProperty("down", image.get("down").getAsLong() + 1);
        return true;
    }

    /**
     * The image as a JPEG of width x height, or of its full size ("res") when full or no size is
     * asked; null for an unknown sid.
     */
    byte[] download(String sid, int width, int height, boolean full) throws IOException {
        JsonObject image = mBySid.get(sid);
        if (image == null) return null;
        if (full || width <= 0 || height <= 0) {
            String[] res = image.get("res").getAsString().split("x");
            width = Integer.parseInt(res[0]);
            height = Integer.parseInt(res[1]);
        }
        int[] color = parseColor(image.getAsJsonArray("colors").get(0).getAsString());
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        g.setColor(new Color(color[0], color[1], color[2]));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(picture, "jpg", out);
        return out.toByteArray();
    }

    /**
     * The most liked image of the catalogue's last days (up to its newest image), as info() gives
     * it to no user.
     */
    synchronized JsonObject best(int days, String domain) {
        long newest = 0;
        for (JsonObject image : mImages) newest = Math.max(newest, image.get("date").getAsLong());
        JsonObject best = null;
        for (JsonObject image : mImages) {
            if (image.get("date").getAsLong() > newest - days * 86400L
                    && (best == null || image.get("likes").getAsInt() > best.get("likes").getAsInt())) {
                best = image;
            }
        }
        return info(best == null ? "" : best.get("sid").getAsString(), "", domain);
    }

    /** Images of a section (as the listing filters them). */
    int count(String rzr) {
        int count = 0;
        for (JsonObject image : mImages) {
            if (inSection(image, rzr)) count++;
        }
        return count;
    }

    /**
     * Empty rzr: everything; "new": everything; "nice": top 4 and 5; else the section.
     */
    private static boolean inSection(JsonObject image, String rzr) {
        if (rzr.isEmpty() || "new".equals(rzr)) {
            return true;
        } else if ("nice".equals(rzr)) {
            return image.get("top").getAsInt() >= 4;
        }
        return rzr.equals(image.get("rzr").getAsString());
    }

    /** Every word of sch is in the tags; a word "%xx%" names the tags' language and is skipped. */
    private static boolean hasWords(JsonObject image, String sch) {
        String name = image.get("name").getAsString().toLowerCase(Locale.ROOT);
        for (String word : sch.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (!name.contains(word) && !word.matches("%\\w*%")) {
                return false;
            }
        }
        return true;
    }

    private static boolean hasColor(JsonObject image, int[] color) {
        for (JsonElement element : image.getAsJsonArray("colors")) {
            if (distance(parseColor(element.getAsString()), color) < COLOR_DISTANCE) {
                return true;
            }
        }
        return false;
    }

    /**
     * The other images of the section of the given sid that share a tag with it.
     */
    private List<JsonObject> similar(String sid) {
        List<JsonObject> list = new ArrayList<>();
        JsonObject source = mBySid.get(sid);
        if (source == null) {
            return list;
        }
        List<String> tags = tags(source);
        for (JsonObject image : mImages) {
            if (image != source && image.get("rzr").equals(source.get("rzr"))
                    && !Collections.disjoint(tags, tags(image))) {
                list.add(image);
            }
        }
        return list;
    }

    private static List<String> tags(JsonObject image) {
        List<String> tags = new ArrayList<>();
        for (String tag : image.get("name").getAsString().split(",")) {
            tags.add(tag.trim().toLowerCase(Locale.ROOT));
        }
        return tags;
    }

    /**
     * top 1: most downloaded, 2: best rated, 3: shuffled with the user as seed, else newest.
     * Ties keep sid order.
     */
    private static void sort(List<JsonObject> list, int top, String user) {
        list.sort(Comparator.comparing(image -> image.get("sid").getAsString()));
        if (top == 3) {
            Collections.shuffle(list, new Random(user.hashCode()));
            return;
        }
        String key = top == 1 ? "down" : top == 2 ? "top" : "date";
        list.sort(Comparator.comparingLong((JsonObject image) -> image.get(key).getAsLong()).reversed());
    }

    /**
     * "r,g,b" or "#rrggbb".
     */
    private static int[] parseColor(String color) {
        if (color.startsWith("#")) {
            int rgb = Integer.parseInt(color.substring(1), 16);
            return new int[]{rgb >> 16 & 0xff, rgb >> 8 & 0xff, rgb & 0xff};
        }
        String[] parts = color.split(",");
        return new int[]{Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                Integer.parseInt(parts[2].trim())};
    }

    private static double distance(int[] a, int[] b) {
        int r = a[0] - b[0];
        int g = a[1] - b[1];
        int bl = a[2] - b[2];
        return Math.sqrt(r * r + g * g + bl * bl);
    }

    private static JsonObject badRequest() {
        JsonObject res = new JsonObject();
        res.addProperty("mass", "bad request");
        return res;
    }
}

/*
 * Stand-in for the app's server, which can't be had here: the data that BackendServer answers
 * from. It is read from the classpath resource /backend/backend-data.json (the file
 * stubs/backend/backend-data.json); the common gifts and a crowd of plain users are generated
 * from the compact rules in that file. Everything here is mutable state of one server run;
 * BackendServer.reset() loads a fresh copy.
 */
package backend;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class BackendData {
    static final class Settings {
        String version = "1.0", minVersion = "1.0", download = "download/yxf.apk", giftBtn = "true", googleBtn = "true";
        String priceGoogle = "0", priceHuman = "0", priceSpot = "0";
        int iconForce, freeRole = 3;
    }

    static final class User {
        String id, name, email, countryCode, phone, password, auth, oid, oid2, token, birth;
        String country = "", city = "", about = "", active = "1";
        int gender = 1, age = 20, membership, role = 1;
        double gold, transfer;
    }

    static final class Crowd {
        int firstId, count;
        String likesBothWays;
    }

    static final class Sticker {
        String name;
        int capacity;
    }

    static final class CommonGifts {
        int count;
        List<String> names;
        List<Long> prices;
    }

    static final class Gift {
        String id, name;
        long price;
        int type;
    }

    static final class Product {
        String id;
        double gold, transfer;
        int level, months;
    }

    Settings settings = new Settings();
    List<User> users = new ArrayList<>();
    Crowd crowd;
    List<List<String>> likes = new ArrayList<>();
    List<Sticker> stickers = new ArrayList<>();
    CommonGifts commonGifts;
    List<Gift> advancedGifts = new ArrayList<>();
    List<Product> products = new ArrayList<>();
    transient List<Gift> gifts = new ArrayList<>();

    static BackendData load() {
        InputStream in = BackendData.class.getResourceAsStream("/backend/backend-data.json");
        if (in == null) {
            throw new IllegalStateException("classpath resource /backend/backend-data.json missing");
        }
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            BackendData d = new Gson().fromJson(r, BackendData.class);
            d.expand();
            return d;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Generates the crowd users (with their likes) and the common gifts from their rules. */
    private void expand() {
        if (crowd != null) {
            for (int i = 0; i < crowd.count; i++) {
                User u = new User();
                u.id = String.valueOf(crowd.firstId + i);
                u.name = "Member" + (i + 1);
                u.gender = i % 2 == 0 ? 1 : 2;
                u.age = 20 + i % 15;
                u.about = "Member number " + (i + 1);
                users.add(u);
                if (crowd.likesBothWays != null) {
                    likes.add(Arrays.asList(crowd.likesBothWays, u.id));
                    likes.add(Arrays.asList(u.id, crowd.likesBothWays));
                }
            }
        }
        gifts = new ArrayList<>();
        if (commonGifts != null) {
            int n = commonGifts.names.size(), p = commonGifts.prices.size();
            for (int i = 0; i < commonGifts.count; i++) {
                Gift g = new Gift();
                g.id = String.valueOf(101 + i);
                g.name = commonGifts.names.get(i % n) + (i / n + 1);
                g.price = commonGifts.prices.get(i % p);
                gifts.add(g);
            }
        }
        for (Gift g : advancedGifts) {
            g.type = 6;
            gifts.add(g);
        }
    }

    User user(String id) {
        for (User u : users) if (u.id.equals(id)) return u;
        return null;
    }

    /** The user whose email (any case) or phone is the given text. */
    User byAccount(String account) {
        if (account == null || account.trim().isEmpty()) return null;
        String a = account.trim();
        for (User u : users) {
            if (a.equalsIgnoreCase(u.email) || a.equals(u.phone)) return u;
        }
        return null;
    }

    Gift gift(String id) {
        for (Gift g : gifts) if (g.id.equals(id)) return g;
        return null;
    }

    Product product(String id) {
        for (Product p : products) if (p.id.equals(id)) return p;
        return null;
    }

    Sticker sticker(String name) {
        for (Sticker s : stickers) if (s.name.equals(name)) return s;
        return null;
    }
}

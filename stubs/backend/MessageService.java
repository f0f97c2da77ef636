// Stand-in for the message service (MessageAPI): the app's broadcast messages (from the data
// file), each user's own messages and notifications (the stand-in writes one when an account is
// created and when an item joins the library), new-message counts and read marks.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static backend.Http.obj;
import static backend.Http.str;

/**
 * App-wide messages are rebuilt from the catalogue's data on each request. Their read marks come
 * from the session user's set of read ids when the token resolves to a session. User messages and
 * notifications are copied under the user's lock before paging. page sorts by id, newest first,
 * filters by the "range" query and by read state, and caps the result at "length". countAfter
 * counts unread ids above the last one seen. tell numbers each new entry one past the current size
 * of its list.
 */
final class MessageService {

    private MessageService() {
    }

    static void register(Backend b) {
        Catalogue cat = b.catalogue;
        Accounts acc = b.accounts;
        String p = Backend.PREFIXES.get("messageapi_service") + "app/{appCode}/";

        b.router.get(p + "messages", req -> {
            Accounts.Session s = acc.session(req.token());
            List<Accounts.Message> all = appMessages(cat, s == null ? null : s.user);
            return Http.Res.data(obj("items", page(all, req)));
        });
        b.router.get(p + "user/{userId}/messages", req -> {
            Accounts.User u = acc.owner(req, "userId");
            List<Accounts.Message> all;
            synchronized (u) {
                all = new ArrayList<>(u.messages);
            }
            return Http.Res.data(obj("items", page(all, req)));
        });
        b.router.get(p + "messages/{messageId}/countnew", req -> {
            Accounts.Session s = acc.session(req.token());
            return Http.Res.data(obj("value", countAfter(appMessages(cat, s == null ? null : s.user), req.pInt("messageId"))));
        });
        b.router.get(p + "user/{userId}/messages/{messageId}/countnew", req -> {
            Accounts.User u = acc.owner(req, "userId");
            List<Accounts.Message> all;
            synchronized (u) {
                all = new ArrayList<>(u.messages);
            }
            return Http.Res.data(obj("value", countAfter(all, req.pInt("messageId"))));
        });
        b.router.post(p + "user/{userId}/message/{messageId}/read", req -> {
            Accounts.User u = acc.owner(req, "userId");
            int id = req.pInt("messageId");
            boolean found = false;
            synchronized (u) {
                for (Accounts.Message m : u.messages) {
                    if (m.id == id) {
                        m.read = true;
                        found = true;
                    }
                }
            }
            return Http.Res.data(AccountService.bool(found, found ? "Read" : "No message " + id));
        });
        b.router.post(p + "message/{messageId}/read", req -> {
            int id = req.pInt("messageId");
            boolean known = false;
            for (JsonElement e : cat.appMessages) {
                known |= Http.integer(e.getAsJsonObject(), "id", -1) == id;
            }
            Accounts.Session s = acc.session(req.token());
            if (known && s != null) {
                synchronized (s.user) {
                    s.user.readAppMessages.add(id);
                }
            }
            return Http.Res.data(AccountService.bool(known, known ? "Read" : "No message " + id));
        });
        b.router.get(p + "user/{userId}/notifications", req -> {
            Accounts.User u = acc.owner(req, "userId");
            List<Accounts.Message> all;
            synchronized (u) {
                all = new ArrayList<>(u.notifications);
            }
            return Http.Res.data(obj("items", page(all, req)));
        });
    }

    static List<Accounts.Message> appMessages(Catalogue cat, Accounts.User reader) {
        List<Accounts.Message> out = new ArrayList<>();
        for (JsonElement e : cat.appMessages) {
            JsonObject o = e.getAsJsonObject();
            Accounts.Message m = new Accounts.Message(Http.integer(o, "id", 0), str(o, "title"), str(o, "text"), str(o, "link"));
            if (reader != null) {
                synchronized (reader) {
                    m.read = reader.readAppMessages.contains(m.id);
                }
            }
            out.add(m);
        }
        return out;
    }

    /** Messages newest first, within range "fromId,toId" (either may be empty), at most length. */
    private static JsonArray page(List<Accounts.Message> all, Http.Req req) {
        String range = req.q("range", ",");
        String[] parts = range.split(",", -1);
        int from = parts.length > 0 ? Http.toInt(parts[0], Integer.MIN_VALUE) : Integer.MIN_VALUE;
        int to = parts.length > 1 ? Http.toInt(parts[1], Integer.MAX_VALUE) : Integer.MAX_VALUE;
        int length = req.qInt("length", 20);
        boolean autoOnly = req.qBool("autoDisplayOnly", false);
        List<Accounts.Message> sorted = new ArrayList<>(all);
        sorted.sort((x, y) -> Integer.compare(y.id, x.id));
        JsonArray out = new JsonArray();
        for (Accounts.Message m : sorted) {
            if (m.id < from || m.id > to || autoOnly && m.read) {
                continue;
            }
            if (length > 0 && out.size() >= length) {
                break;
            }
            out.add(view(m));
        }
        return out;
    }

    static JsonObject view(Accounts.Message m) {
        return obj("id", m.id, "isRead", m.read, "title", m.title, "message", m.text, "text", m.text,
                "linkUrl", m.link, "createdDate", m.date);
    }

    private static int countAfter(List<Accounts.Message> all, int lastSeen) {
        int n = 0;
        for (Accounts.Message m : all) {
            if (m.id > lastSeen && !m.read) {
                n++;
            }
        }
        return n;
    }

    /** Writes a message (and a notification) to the user. */
    static void tell(Accounts.User u, String title, String text, String link) {
        synchronized (u) {
            u.messages.add(new Accounts.Message(u.messages.size() + 1, title, text, link));
            u.notifications.add(new Accounts.Message(u.notifications.size() + 1, title, text, link));
        }
    }
}

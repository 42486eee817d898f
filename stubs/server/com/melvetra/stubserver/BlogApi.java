/*
 * Part of the stand-in for the app's REST server (see StubServer). Posts (api.md 4.4, 6.5):
 * /api/Blog/Listing, /api/Blog/Get, /api/Blog/Add, /api/Blog/Remove and /api/BlogLike/Add.
 * A post has its author, text and an optional photo (kept in the Store like other photos, marked
 * photoType "blog" so it stays out of the profile photos). A member's private photos are listed
 * as private posts of type "photo" (liked through PhotoLike); other members see them locked
 * (isHide) until they unlock them (PhotoManageApi).
 */
package com.melvetra.stubserver;

import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import static com.melvetra.stubserver.StubServer.fail;
import static com.melvetra.stubserver.StubServer.ok;

public final class BlogApi {
    static final int PAGE_SIZE = 20;
    static final int MAX_CONTENT = 2000;
    /** Likers a non-VIP owner sees unblurred, newest first. */
    static final int FREE_LIKERS = 3;
    static final String PHOTO_TYPE = "blog";
    /** Listing types of the client (BlogRequest.BlogListType_*). */
    static final int LIST_ALL = 0, LIST_PUBLIC = 1, LIST_PRIVATE = 2;
    private static final Map<StubServer, BlogApi> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());

    static final class Post {
        final int pkey, authorPkey;
        final String content;
        final int photoPkey;            // 0 = text only
        final LocalDateTime createdAt = LocalDateTime.now();

        Post(int pkey, int authorPkey, String content, int photoPkey) {
            this.pkey = pkey;
            this.authorPkey = authorPkey;
            this.content = content;
            this.photoPkey = photoPkey;
        }
    }

    /** A like of a post; its pkey is the like record key the owner marks read. */
    record Like(int pkey, int postPkey, int likerPkey) {}

    /** One listed item: a post or a private photo. */
    private record Item(Post post, Photo photo) {
        int authorPkey() { return post != null ? post.authorPkey : photo.ownerPkey; }
        LocalDateTime createdAt() { return post != null ? post.createdAt : photo.createdAt; }
        boolean isPrivate() { return post == null; }
    }

    private final StubServer server;
    private final Store store;
    private final Map<Integer, Post> posts = new LinkedHashMap<>();
    private final List<Like> likes = new ArrayList<>();
    private int nextPostPkey = 70001, nextLikePkey = 80001;

    BlogApi(StubServer server) {
        this.server = server;
        this.store = server.store();
        INSTANCES.put(server, this);
        server.route("/api/Blog/Listing", StubServer.Auth.REQUIRED, this::listing);
        server.route("/api/Blog/Get", StubServer.Auth.REQUIRED, this::get);
        server.route("/api/Blog/Add", StubServer.Auth.REQUIRED, this::add);
        server.route("/api/Blog/Remove", StubServer.Auth.REQUIRED, this::remove);
        server.route("/api/BlogLike/Add", StubServer.Auth.REQUIRED, this::like);
    }

    /** The post area of a running server. */
    public static BlogApi of(StubServer server) {
        return INSTANCES.get(server);
    }

    /** The member's posts' texts, newest first (a test hook). */
    public List<String> postTexts(String email) {
        Member m = store.memberByEmail(email);
        List<String> texts = new ArrayList<>();
        if (m == null) return texts;
        for (Post p : posts.values()) if (p.authorPkey == m.pkey) texts.add(0, p.content);
        return texts;
    }

    /** Likes of the member's posts (a test hook). */
    public int likeCount(String email) {
        Member m = store.memberByEmail(email);
        int n = 0;
        for (Like l : likes) {
            Post p = posts.get(l.postPkey);
            if (m != null && p != null && p.authorPkey == m.pkey) n++;
        }
        return n;
    }

    /** The member's posts the viewer may see, newest first (the posts tab of the profile). */
    List<Object> postsOf(Member m, Member viewer) {
        List<Object> list = new ArrayList<>();
        for (Post p : posts.values()) {
            Item item = new Item(p, null);
            if (p.authorPkey == m.pkey && visible(item, viewer)) list.add(0, view(item, viewer));
        }
        return list;
    }

    /** URL of a post's photo, or "". */
    String imageUrl(int postPkey) {
        Post p = posts.get(postPkey);
        Photo photo = p == null ? null : store.photo(p.photoPkey);
        return photo == null ? "" : server.views().photoUrl(photo);
    }

    /** "" or blank firstShowTime on page 1 = now; else the time sent (yyyy-MM-dd HH:mm:ss). */
    static LocalDateTime parseTime(String firstShowTime, int page) {
        if (page <= 1 || firstShowTime.isEmpty()) return LocalDateTime.now().withNano(0).plusSeconds(1);
        try {
            return LocalDateTime.parse(firstShowTime, Views.DATE_TIME);
        } catch (DateTimeParseException e) {
            throw new ApiException("firstShowTime must be a date and time (yyyy-MM-dd HH:mm:ss).");
        }
    }

    /** Private photos stay locked until the viewer unlocks them (PhotoManageApi). */
    private boolean isLocked(Item item, Member viewer) {
        return item.photo != null && server.views().isLocked(item.photo, viewer);
    }

    private boolean visible(Item item, Member viewer) {
        Member author = store.member(item.authorPkey());
        if (author == null) return false;
        if (author.pkey == viewer.pkey) return true;
        return author.accActive && !viewer.blocked.contains(author.pkey);
    }

    private Item find(String blogPkey) {
        int key;
        try {
            key = Integer.parseInt(blogPkey);
        } catch (NumberFormatException e) {
            return null;
        }
        Post post = posts.get(key);
        if (post != null) return new Item(post, null);
        Photo photo = store.photo(key);
        if (photo != null && photo.isPrivate) return new Item(null, photo);
        return null;
    }

    // ---- endpoints ----

    /** firstShowTime, page, userKey (a randomKey, "" = everybody), type 0 all / 1 public / 2 private. */
    private Map<String, Object> listing(Call c) {
        Member me = c.requireMember();
        int page = Math.max(1, c.integer("page", 1));
        int type = c.integer("type", LIST_ALL);
        if (type < LIST_ALL || type > LIST_PRIVATE) return fail("type must be 0, 1 or 2.");
        LocalDateTime until = parseTime(c.str("firstShowTime"), page);
        Member only = null;
        if (!c.str("userKey").isEmpty()) {
            only = store.memberByRandomKey(c.str("userKey"));
            if (only == null) return fail("This member does not exist.");
        }
        List<Item> items = new ArrayList<>();
        if (type != LIST_PRIVATE) for (Post p : posts.values()) items.add(new Item(p, null));
        if (type != LIST_PUBLIC) {
            for (Photo p : store.photos.values()) {
                if (p.isPrivate && server.views().canList(p, me)) items.add(new Item(null, p));
            }
        }
        List<Item> shown = new ArrayList<>();
        for (Item item : items) {
            if ((only == null || item.authorPkey() == only.pkey) && visible(item, me) && !item.createdAt().isAfter(until)) {
                shown.add(item);
            }
        }
        shown.sort(Comparator.comparing(Item::createdAt).reversed());
        int from = (page - 1) * PAGE_SIZE;
        List<Object> list = new ArrayList<>();
        for (int i = from; i < shown.size() && i < from + PAGE_SIZE; i++) list.add(view(shown.get(i), me));
        return ok("blogDatas", list, "firstShowTime", until.format(Views.DATE_TIME),
                "lastPage", from + PAGE_SIZE >= shown.size(), "isEmptyMemberList", false);
    }

    /** blogPkey (randomKey unused): the post and, for its owner, who liked it. */
    private Map<String, Object> get(Call c) {
        Member me = c.requireMember();
        Item item = find(c.required("blogPkey", "the post"));
        if (item == null || !visible(item, me)) return fail("This post has been removed.");
        if (isLocked(item, me)) return fail("Unlock this photo first.", "redirectActionType", 1);
        List<Object> likers = new ArrayList<>();
        if (item.authorPkey() == me.pkey && item.post != null) {
            List<Like> postLikes = new ArrayList<>();
            for (Like l : likes) if (l.postPkey == item.post.pkey) postLikes.add(l);
            Collections.reverse(postLikes);
            for (int i = 0; i < postLikes.size(); i++) {
                Like l = postLikes.get(i);
                Member liker = store.member(l.likerPkey);
                if (liker == null) continue;
                Map<String, Object> j = server.views().member(liker, me);
                j.put("blogLikePkey", String.valueOf(l.pkey));
                j.put("isRead", NoticeApi.of(server).isRead(NoticeApi.KIND_BLOG, String.valueOf(l.pkey)));
                j.put("isBlur", !me.isVip() && i >= FREE_LIKERS);
                likers.add(j);
            }
        }
        return ok("blogData", Json.arr(view(item, me)), "blogLikeData", likers);
    }

    /** Multipart or form: type = the image (optional), blogContent, isPrivate. */
    private Map<String, Object> add(Call c) {
        Member me = c.requireMember();
        String content = c.str("blogContent");
        FilePart file = c.file("type");
        if (c.bool("isPrivate", false)) return fail("Private photos are added through the private photo upload.");
        if (content.isEmpty() && file == null) return fail("Please write something or add a photo.");
        if (content.length() > MAX_CONTENT) return fail("A post can have at most " + MAX_CONTENT + " characters.");
        int photoPkey = 0;
        if (file != null) {
            if (file.bytes().length == 0) return fail("The photo is empty.");
            if (file.bytes().length > PhotoApi.MAX_PHOTO_BYTES) return fail("The photo is more than 10 MB.");
            String[] type = PhotoApi.imageType(file.bytes());
            if (type == null) return fail("Only JPG, PNG or GIF images can be uploaded.");
            Photo p = store.addPhoto(me.pkey, file.bytes(), type[0], type[1]);
            p.photoType = PHOTO_TYPE;
            p.isHide = true;    // not one of the profile photos
            p.rotateDegree = ((c.integer("rotateDegree", 0) % 360) + 360) % 360;
            photoPkey = p.pkey;
        }
        Post post = new Post(nextPostPkey++, me.pkey, content, photoPkey);
        posts.put(post.pkey, post);
        server.log("Post " + post.pkey + " added by member " + me.pkey + (photoPkey == 0 ? "" : " with photo " + photoPkey));
        return ok("blogData", view(new Item(post, null), me));
    }

    /** blogPkey: one of the caller's posts, or one of their private photos. */
    private Map<String, Object> remove(Call c) {
        Member me = c.requireMember();
        Item item = find(c.required("blogPkey", "the post"));
        if (item == null) return fail("This post has been removed.");
        if (item.authorPkey() != me.pkey) return fail("You can only remove your own posts.");
        if (item.post != null) {
            posts.remove(item.post.pkey);
            likes.removeIf(l -> l.postPkey == item.post.pkey);
            store.photos.remove(item.post.photoPkey);
            NoticeApi.of(server).removeItem(NoticeApi.KIND_BLOG, item.post.pkey);
        } else {
            store.photos.remove(item.photo.pkey);
            NoticeApi.of(server).removeItem(NoticeApi.KIND_PHOTO, item.photo.pkey);
        }
        server.log("Post " + c.str("blogPkey") + " removed by member " + me.pkey);
        return ok();
    }

    /** blogPkey: another member's post the caller can see; once per member. */
    private Map<String, Object> like(Call c) {
        Member me = c.requireMember();
        Item item = find(c.required("blogPkey", "the post"));
        if (item == null || item.post == null || !visible(item, me)) return fail("This post has been removed.");
        if (item.post.authorPkey == me.pkey) return fail("You cannot like your own post.");
        for (Like l : likes) if (l.postPkey == item.post.pkey && l.likerPkey == me.pkey) return fail("You already like this post.");
        Like like = new Like(nextLikePkey++, item.post.pkey, me.pkey);
        likes.add(like);
        NoticeApi.of(server).add(item.post.authorPkey, me.pkey, NoticeApi.KIND_BLOG, item.post.pkey, String.valueOf(like.pkey));
        server.log("Member " + me.pkey + " likes post " + item.post.pkey);
        return ok();
    }

    // ---- views ----

    /** A Blog object (api.md 4.4) as the viewer may see it. */
    private Map<String, Object> view(Item item, Member viewer) {
        Member author = store.member(item.authorPkey());
        boolean locked = isLocked(item, viewer);
        Photo photo = item.post != null ? store.photo(item.post.photoPkey) : item.photo;
        String url = photo == null ? "" : locked ? PhotoManageApi.lockedUrl(server, photo) : server.views().photoUrl(photo);
        int likeNum = 0;
        boolean liked = false;
        if (item.post != null) {
            for (Like l : likes) {
                if (l.postPkey != item.post.pkey) continue;
                likeNum++;
                liked |= l.likerPkey == viewer.pkey;
            }
        } else {
            likeNum = item.photo.likedBy.size();
            liked = item.photo.likedBy.contains(viewer.pkey);
        }
        String content = item.post != null ? item.post.content : item.photo.description;
        return Json.obj(
                "pkey", String.valueOf(item.post != null ? item.post.pkey : item.photo.pkey),
                "type", item.post != null ? "blog" : "photo",
                "blogContent", locked ? "" : content,
                "createdDate", item.createdAt().format(Views.DATE_TIME),
                "image1", url,
                "image2", url,
                "likeNum", likeNum,
                "userLiked", liked ? "1" : "0",
                "userPkey", String.valueOf(item.authorPkey()),
                "approvalStatus", "1",
                "isHide", locked,
                "isPrivate", item.isPrivate(),
                "width", 1,
                "height", 1,
                "name", author.name,
                "gender", author.gender,
                "age", author.age() < 0 ? "" : String.valueOf(author.age()),
                "photo", server.views().mainPhotoUrl(author),
                "randomKey", author.randomKey,
                "replyNum", "0");
    }
}

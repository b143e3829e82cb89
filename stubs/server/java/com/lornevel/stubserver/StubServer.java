package com.lornevel.stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A STAND-IN of the school's REST and web server, for the tests and the start of the app only.
 * It is not the real server and knows nothing of it: every path, field and status here was read
 * off the app's own request classes, models and screens, and the data comes from data.json.
 *
 * One file, JDK only (com.sun.net.httpserver), Java 8 language level so that the Maven test
 * compile (source 1.8) can take it too. Binds 127.0.0.1 only.
 *   java -Dserver.port=18090 -Dserver.data=stubs/server/data.json stubs/server/java/com/lornevel/stubserver/StubServer.java
 *   StubServer s = StubServer.start(0); ... s.port() ... s.stop();        (-Dserver.log=false: no request log)
 *
 * API under /api/: HTTP 200 {"status":200,"message":"ok","data":...}; a failure has another status and a
 * Chinese message (8004 = no or unknown token under student/). Web pages: /studentapp-answer/*,
 * /students/latest, /table/point. Uploads: POST /qiniu/upload (or POST / as the Qiniu form upload does),
 * PUT /oss/{bucket}/{key} (or any PUT), GET /files/{key}. For tests: GET /stub/state, GET /stub/sms?phone=,
 * POST /stub/push?seqId= (a PushModel JSON that GET student/sequences/{seqId}/messages answers next),
 * POST /stub/update (fields of the update record that GET app/version answers; null removes one).
 */
public class StubServer {

    static final String DEFAULT_DATA = "stubs/server/data.json";
    static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    static final String[] TYPE_NAMES = {"题目", "填空题", "单选题", "多选题", "简答题", "判断题"};

    private final HttpServer http;
    private final ExecutorService pool;
    private final boolean log = !"false".equals(System.getProperty("server.log"));
    private final Map<String, Object> data, state = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final Map<String, String> fileTypes = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> students = new LinkedHashMap<>(), courses = new LinkedHashMap<>(),
            lessons = new LinkedHashMap<>(), works = new LinkedHashMap<>(), topicWork = new LinkedHashMap<>();
    private final Random random = new Random();
    private long nextId = 900001;

    // ------------------------------------------------------------------ start / stop

    /** Starts on 127.0.0.1:port (0 = any free port) with the data file of -Dserver.data, read afresh. */
    public static StubServer start(int port) {
        return start(port, Paths.get(System.getProperty("server.data", DEFAULT_DATA)));
    }

    public static StubServer start(int port, Path dataFile) {
        try {
            return new StubServer(port, map(Json.parse(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8))));
        } catch (IOException e) {
            throw new UncheckedIOException("stub server: cannot start with " + dataFile.toAbsolutePath(), e);
        }
    }

    public static void main(String[] args) {
        StubServer s = start(Integer.parseInt(System.getProperty("server.port", "18090")));
        System.out.println("[stub-server] stand-in school server on http://127.0.0.1:" + s.port() + "/ (API under /api/), data "
                + Paths.get(System.getProperty("server.data", DEFAULT_DATA)).toAbsolutePath());
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() { return http.getAddress().getPort(); }

    private StubServer(int port, Map<String, Object> data) throws IOException {
        this.data = data;
        prepare();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Resolves relative dates, builds the indexes, the empty run state and the answers given before the run. */
    private void prepare() {
        resolveDates(data);
        for (Object o : list(data.get("students"))) students.put(str(map(o), "loginNo"), map(o));
        for (Object c : list(data.get("courses"))) {
            courses.put(str(map(c), "courseId"), map(c));
            for (Object l : list(map(c).get("lessons"))) {
                map(l).put("courseId", str(map(c), "courseId"));
                lessons.put(str(map(l), "seqId"), map(l));
            }
        }
        for (Object w : list(data.get("works"))) {
            works.put(str(map(w), "workId"), map(w));
            for (Object t : list(map(w).get("topics"))) topicWork.put(str(map(t), "topicId"), map(w));
        }
        for (String k : new String[]{"wrongTopics", "orders", "messages", "tasks", "subjects", "teachers", "teacherLabels"})
            if (!(data.get(k) instanceof List)) data.put(k, new ArrayList<Object>());
        for (String k : new String[]{"tokens", "answers", "submissions", "attendance", "readMessages"})
            state.put(k, new LinkedHashMap<String, Object>());
        for (String k : new String[]{"smsCodes", "feedbacks", "devices", "classWork", "classEvents", "teacherLikes", "wrongAnswers", "profileUpdates"})
            state.put(k, new ArrayList<Object>());
        long t = System.currentTimeMillis() - 300000;
        for (Object o : list(data.get("answers"))) {
            Map<String, Object> a = map(o), w = works.get(str(a, "workId"));
            if (w == null || !students.containsKey(str(a, "loginNo"))) continue;
            for (Map.Entry<String, Object> e : map(a.get("answers")).entrySet())
                answersOf(str(a, "loginNo"), w).put(e.getKey(), obj("studentAnswer", str(e.getValue()), "topicAnswerId", String.valueOf(nextId++), "time", t += 60000));
            if (bool(a, "submitted")) submit(students.get(str(a, "loginNo")), w, false);
        }
    }

    private static final Pattern REL_DATE = Pattern.compile("^today(?:([+-])(\\d+))?(\\s.*)?$");

    /** "today", "today+3", "today-1 10:00:00" become dates, so that the data stays current. */
    private static Object resolveDates(Object o) {
        if (o instanceof Map) for (Map.Entry<String, Object> e : map(o).entrySet()) e.setValue(resolveDates(e.getValue()));
        else if (o instanceof List) for (int i = 0; i < list(o).size(); i++) list(o).set(i, resolveDates(list(o).get(i)));
        else if (o instanceof String) {
            Matcher m = REL_DATE.matcher((String) o);
            if (m.matches()) {
                long n = m.group(2) == null ? 0 : Long.parseLong(m.group(2));
                return LocalDate.now().plusDays("-".equals(m.group(1)) ? -n : n) + (m.group(3) == null ? "" : m.group(3));
            }
        }
        return o;
    }

    // ------------------------------------------------------------------ HTTP plumbing

    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One request: merged query/body parameters, the parsed JSON body, the student if the token is known. */
    static final class Req {
        HttpExchange ex;
        String method, path, contentType, token, loginNo;
        byte[] raw;
        Object json;
        Map<String, String> params = new LinkedHashMap<>();
        Map<String, Object> student;
        List<String> a = new ArrayList<>();                 // the '*' segments of the last matched API pattern

        String p(String k) { return params.get(k); }
        String a(int i) { return a.get(i); }
        String header(String k) { return ex.getRequestHeaders().getFirst(k); }

        /** Matches method and API path against a pattern whose '*' segments are kept in a. */
        boolean is(String m, String pattern) {
            String[] ps = pattern.split("/"), xs = path.split("/");
            if (!method.equals(m) || ps.length != xs.length) return false;
            a = new ArrayList<>();
            for (int i = 0; i < ps.length; i++) {
                if (ps[i].equals("*")) a.add(xs[i]);
                else if (!ps[i].equals(xs[i])) return false;
            }
            return true;
        }
    }

    private void handle(HttpExchange ex) {
        int code = 500;
        try {
            Req r = new Req();
            r.ex = ex;
            r.method = ex.getRequestMethod().toUpperCase();
            r.path = ex.getRequestURI().getPath();
            r.contentType = String.valueOf(r.header("Content-Type"));
            r.raw = readAll(ex.getRequestBody());
            parseForm(r.params, ex.getRequestURI().getRawQuery());
            String body = new String(r.raw, StandardCharsets.UTF_8).trim();
            if (!r.contentType.startsWith("multipart/") && !body.isEmpty() && !"PUT".equals(r.method)) {
                if (r.contentType.contains("json") || body.startsWith("{") || body.startsWith("[")) {
                    try {
                        r.json = Json.parse(body);
                    } catch (IllegalArgumentException badJson) {
                        System.out.println("[stub-server] ignoring a body that is not JSON: " + badJson.getMessage());
                    }
                    if (r.json instanceof Map)
                        for (Map.Entry<String, Object> e : map(r.json).entrySet()) if (e.getValue() != null) r.params.put(e.getKey(), str(e.getValue()));
                } else parseForm(r.params, body);
            }
            synchronized (this) {
                code = route(r);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                send(ex, 500, "text/plain; charset=utf-8", ("stub server error: " + t).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the client went away
            }
        } finally {
            if (log) System.out.println("[stub-server] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + code);
            ex.close();
        }
    }

    private int route(Req r) throws IOException {
        String p = r.path;
        if (p.startsWith("/api/")) return api(r, p.substring(5));
        if ("PUT".equals(r.method)) return ossPut(r);
        if ("POST".equals(r.method) && (p.equals("/qiniu/upload") || p.equals("/"))) return qiniuUpload(r);
        if (p.startsWith("/files/")) return getFile(r, p.substring(7));
        if (p.equals("/download/app.apk"))
            return send(r.ex, 200, "application/vnd.android.package-archive", "PK\u0003\u0004stand-in apk".getBytes(StandardCharsets.ISO_8859_1));
        if (p.equals("/stub/state")) return sendJson(r.ex, 200, stubState());
        if (p.equals("/stub/sms")) return stubSms(r);
        if (p.equals("/stub/push")) return stubPush(r);
        if (p.equals("/stub/update")) return stubUpdate(r);
        if (p.startsWith("/studentapp-answer/") || p.equals("/students/latest") || p.equals("/table/point")) return page(r);
        return text(r.ex, p.equals("/") ? 200 : 404, p.equals("/") ? "stand-in school server" : "not found: " + p);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(Map<String, String> into, String q) {
        if (q != null) for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) into.put(urlDecode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : urlDecode(pair.substring(eq + 1)));
        }
    }

    private static String urlDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static int send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
        return code;
    }

    private static int text(HttpExchange ex, int code, String s) throws IOException {
        return send(ex, code, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    private static int sendJson(HttpExchange ex, int code, Object o) throws IOException {
        return send(ex, code, "application/json; charset=utf-8", Json.write(o).getBytes(StandardCharsets.UTF_8));
    }

    /** http://host:port as the client addressed us, so that links work through any host name mapped here. */
    private static String base(Req r) {
        return "http://" + (r.header("Host") == null ? "127.0.0.1" : r.header("Host"));
    }

    // ------------------------------------------------------------------ API

    private int api(Req r, String path) throws IOException {
        r.path = path;
        r.token = empty(r.header("token")) ? r.p("token") : r.header("token");
        r.loginNo = r.token == null ? null : str(map(state.get("tokens")).get(r.token));
        r.student = r.loginNo == null ? null : students.get(r.loginNo);
        Map<String, Object> out = obj("status", 200, "message", "ok", "data", null);
        try {
            boolean open = !path.startsWith("student/") || path.equals("student/login") || path.equals("student/password/reset");
            if (!open && r.student == null) throw new ApiError(8004, "登录已失效，请重新登录");
            out.put("data", dispatch(r));
        } catch (ApiError e) {
            out.put("status", e.status);
            out.put("message", e.getMessage());
        }
        return sendJson(r.ex, "接口不存在".equals(out.get("message")) ? 404 : 200, out);
    }

    private Object dispatch(Req r) {
        String no = r.loginNo;
        // ---- account, messages, orders, points (StudentRequest2)
        if (r.is("POST", "student/login")) return login(r);
        if (r.is("GET", "sms/password/forgot")) return sendSms(r);
        if (r.is("POST", "student/password/reset")) return resetPassword(r);
        if (r.is("GET", "student/logout")) {
            map(state.get("tokens")).remove(r.token);
            return "退出成功";
        }
        if (r.is("GET", "student/profile")) return profile(r.student);
        if (r.is("POST", "student/profile")) return updateProfile(r);
        if (r.is("POST", "feedbacks")) return feedback(r);
        if (r.is("GET", "messages")) return obj("items", messageList(no));
        if (r.is("GET", "messages/*")) return messageInfo(r, r.a(0));
        if (r.is("GET", "student/orders")) return orders(r);
        if (r.is("GET", "student/orders/*")) return order(r, r.a(0));
        if (r.is("GET", "student/score")) return integral(r.student);
        if (r.is("GET", "student/score/lock")) return bool(r.student, "scoreLock");
        if (r.is("GET", "student/score/list")) return scoreList(r);
        // ---- paths of our choice for the app's ApiClient
        if (r.is("GET", "student/qiniu/token")) {
            Map<String, Object> q = map(data.get("qiniu"));
            return obj("token", str(q, "token"), "bucketName", str(q, "bucketName"), "hosturl", base(r) + "/files/");
        }
        if (r.is("GET", "student/oss/sts")) return sts(r);
        if (r.is("GET", "app/version")) return version(r);
        if (r.is("POST", "student/device")) return keep(r, "devices", "regId", "regId不能为空", "注册成功");
        if (r.is("GET", "student/service")) return data.get("service");
        if (r.is("POST", "student/sequences/*/class/work")) {
            lesson(r.a(0));
            return keep(r, "classWork", "studentAnswer", "您还没有作答!", "提交成功");
        }
        // ---- courses, calendar, tasks, sign-in (CourseRequest2)
        if (r.is("GET", "student/courses")) return courseList(r);
        if (r.is("GET", "student/courseFilters")) return courseFilters(r.student);
        if (r.is("GET", "student/calendar/*")) return calendar(r.student, r.a(0));
        if (r.is("GET", "student/tasks")) return tasks(r.student);
        if (r.is("GET", "student/attendance/seqId/*")) return checkAttendanceOpen(r, lesson(r.a(0)));
        if (r.is("GET", "student/attendance/code/verify/seqId/*")) return verifyCode(r, lesson(r.a(0)));
        if (r.is("POST", "student/attendance/pic")) return attendancePic(r, lesson(r.p("seqId")));
        // ---- course and lesson (CourseRequest)
        if (r.is("GET", "student/courses/*")) return courseDetail(r, need(courses.get(r.a(0)), "课程不存在"));
        if (r.is("GET", "student/course/video/replay")) return videoReplay(r, lesson(r.p("seqId")));
        if (r.is("POST", "student/sequences/*/attendance")) {
            attendanceOf(no, lesson(r.a(0))).put("marked", true);
            return "考勤成功";
        }
        if (r.is("GET", "student/sequences/*/templates")) return templates(r, lesson(r.a(0)));
        if (r.is("GET", "student/sequences/*/works/*/info")) {
            Map<String, Object> w = work(r.a(1));
            return obj("seqId", r.a(0), "workId", w.get("workId"), "workType", num(w, "workType"), "status", workStatus(no, w),
                    "viewResult", submission(no, w) != null ? numOr(w, "viewResult", 2) : 0);
        }
        if (r.is("GET", "student/share/lecture/*/*")) {
            Map<String, Object> w = work(r.a(1));
            return obj("title", w.get("name"), "desc", lesson(str(w, "seqId")).get("title"), "logoUrl", "",
                    "jumpUrl", base(r) + "/studentapp-answer/preview?seqId=" + r.a(0) + "&workId=" + r.a(1));
        }
        if (r.is("GET", "student/ai/sequences/*/works/statistics")) return aiStatistics(r, lesson(r.a(0)));
        // ---- class, answers, results (StudentRequest)
        if (r.is("GET", "student/sequences/*/works/*")) return exercise(no, work(r.a(1)), false);
        if (r.is("GET", "student/analysis/sequences/*/works/*")) return exercise(no, work(r.a(1)), true);
        if (r.is("POST", "student/sequences/*/entrance")) return goClass(r, lesson(r.a(0)), "entrance");
        if (r.is("POST", "student/sequences/*/exit")) return goClass(r, lesson(r.a(0)), "exit");
        if (r.is("GET", "student/sequences/*/messages")) return pushOf(no, lesson(r.a(0)));
        if (r.is("GET", "student/sequences/*/works/*/topics/*")) {
            Map<String, Object> w = work(r.a(1));
            return topicJson(no, w, topic(w, r.a(2)), submission(no, w) != null);
        }
        if (r.is("POST", "student/sequences/*/answers")) return postAnswer(r);
        if (r.is("POST", "student/sequences/*/works/*")) return submitWork(r, work(r.a(1)));
        if (r.is("GET", "student/report/sequences/*/works/*")) return report(no, work(r.a(1)), r.p("topicId"));
        if (r.is("POST", "student/wrong/exercise/*/answer")) return wrongAnswer(r, r.a(0));
        if (r.is("GET", "student/ranking/sequences/*")) return answerSort(r, lesson(r.a(0)));
        if (r.is("GET", "student/wrong/topic/collect/*")) return collect(r, r.a(0));
        if (r.is("GET", "student/wait/interaction")) return waitInteraction(r, lesson(r.p("seqId")));
        if (r.is("GET", "student/score/ranking")) return scoreRank(r);
        if (r.is("GET", "student/evaluate/teacher/label")) return data.get("teacherLabels");
        if (r.is("POST", "student/evaluate/teacher/label/seqId/*")) return teacherLike(r, r.a(0));
        if (r.is("GET", "student/evaluate/teacher/seqId/*/*")) {
            for (Object o : list(state.get("teacherLikes"))) if (no.equals(str(map(o), "loginNo")) && r.a(0).equals(str(map(o), "seqId"))) return "已评价";
            return "未评价";
        }
        // ---- wrong-topic notebook (WrongTopicRequest; collect/0 above)
        if (r.is("GET", "student/wrong/topic/subject/list")) return subjectList(no);
        throw new ApiError(404, "接口不存在");
    }

    /** Keeps a posted record under state[list] once its field is given. */
    private Object keep(Req r, String listName, String field, String missing, String ok) {
        if (empty(r.p(field))) throw new ApiError(4002, missing);
        Map<String, Object> rec = obj("loginNo", r.loginNo, "time", now());
        rec.putAll(r.params);
        if (!r.a.isEmpty()) rec.put("seqId", r.a(0));
        list(state.get(listName)).add(rec);
        return ok;
    }

    // ---- lookups

    private static Map<String, Object> need(Map<String, Object> m, String message) {
        if (m == null) throw new ApiError(4040, message);
        return m;
    }

    private Map<String, Object> lesson(String seqId) { return need(lessons.get(seqId), "课节不存在"); }
    private Map<String, Object> work(String workId) { return need(works.get(workId), "作业不存在"); }

    private static Map<String, Object> topic(Map<String, Object> work, String topicId) {
        return need(first(list(work.get("topics")), t -> str(t, "topicId").equals(topicId)), "题目不存在");
    }

    /** The maps in c that pass the test, and the first of them (or null). */
    static List<Map<String, Object>> where(Collection<?> c, Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : c) if (map(o) != null && test.test(map(o))) out.add(map(o));
        return out;
    }

    static Map<String, Object> first(Collection<?> c, Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> l = where(c, test);
        return l.isEmpty() ? null : l.get(0);
    }

    private List<Map<String, Object>> myCourses(Map<String, Object> s) {
        return where(courses.values(), c -> s != null && list(s.get("courseIds")).contains(str(c, "courseId")));
    }

    private List<Map<String, Object>> worksOf(Map<String, Object> lesson, int workType) {
        return where(works.values(), w -> str(lesson, "seqId").equals(str(w, "seqId")) && (workType < 0 || num(w, "workType") == workType));
    }

    private List<Map<String, Object>> studentsOf(String courseId) {
        return where(students.values(), s -> list(s.get("courseIds")).contains(courseId));
    }

    private Map<String, Object> courseOf(Map<String, Object> lessonOrWork) {
        Map<String, Object> l = lessons.get(str(lessonOrWork, "seqId"));
        return l == null ? null : courses.get(str(l, "courseId"));
    }

    private String subjectName(String subjectId) {
        return Objects.toString(str(first(list(data.get("subjects")), o -> str(o, "subjectId").equals(subjectId)), "subjectName"), "");
    }

    private List<Map<String, Object>> teacherList(Map<String, Object> course) {
        return where(list(data.get("teachers")), t -> list(course.get("teacherIds")).contains(t.get("userId")));
    }

    // ---- account

    private Object login(Req r) {
        String no = trim(r.p("loginNo")), pwd = r.p("password");
        if (empty(no) || empty(pwd)) throw new ApiError(4000, "请输入账号和密码");
        Map<String, Object> s = students.get(no);
        if (s == null || !passwordMatches(s, pwd)) throw new ApiError(4001, "账号或密码错误");
        String token = UUID.randomUUID().toString().replace("-", "");
        map(state.get("tokens")).put(token, no);
        return obj("token", token, "user", obj("userId", s.get("userId"), "loginNo", no, "name", s.get("name"), "nickname", s.get("nickname"),
                "avatar", s.get("avatar"), "gender", s.get("gender"), "imIdentity", s.get("imIdentity"), "imToken", s.get("imToken"), "phone", s.get("phone")));
    }

    /** The app sends EncodeUtil.encode(password) = md5 of the UTF-8 password as 32 lowercase hex. */
    static boolean passwordMatches(Map<String, Object> s, String sent) {
        return (s.get("passwordMd5") != null ? str(s, "passwordMd5") : md5(str(s, "password"))).equalsIgnoreCase(sent.trim());
    }

    private Object sendSms(Req r) {
        String no = trim(r.p("loginNo")), phone = trim(r.p("phone"));
        Map<String, Object> s = students.get(no);
        if (s == null) throw new ApiError(4003, "学号不存在");
        if (phone == null || !phone.matches("1\\d{10}")) throw new ApiError(4008, "手机号格式错误");
        if (!phone.equals(str(s, "phone"))) throw new ApiError(4004, "手机号与学号不匹配");
        String code = String.format("%06d", random.nextInt(1000000));
        list(state.get("smsCodes")).add(obj("loginNo", no, "phone", phone, "code", code, "time", now(), "used", false));
        System.out.println("[stub-server] SMS code for " + phone + " (" + no + "): " + code);
        return "验证码已发送";
    }

    private Map<String, Object> lastSms(String phone, String loginNo) {
        List<Object> l = list(state.get("smsCodes"));
        for (int i = l.size() - 1; i >= 0; i--) {
            Map<String, Object> m = map(l.get(i));
            if ((phone == null || phone.equals(str(m, "phone"))) && (loginNo == null || loginNo.equals(str(m, "loginNo")))) return m;
        }
        return null;
    }

    private Object resetPassword(Req r) {
        String no = trim(r.p("loginNo")), phone = trim(r.p("phone")), code = trim(r.p("verifyCode")), pwd = trim(r.p("password"));
        Map<String, Object> s = students.get(no), sms = lastSms(phone, no);
        if (s == null) throw new ApiError(4003, "学号不存在");
        if (phone == null || !phone.equals(str(s, "phone"))) throw new ApiError(4004, "手机号与学号不匹配");
        if (sms == null || bool(sms, "used") || !str(sms, "code").equals(code)) throw new ApiError(4005, "验证码错误");
        if (empty(pwd)) throw new ApiError(4009, "新密码不能为空");
        sms.put("used", true);
        s.remove("password");
        s.put("passwordMd5", pwd.toLowerCase());
        return "密码重置成功";
    }

    private Object profile(Map<String, Object> s) {
        int unread = 0;
        for (Object m : messageList(str(s, "loginNo"))) unread += num(map(m), "messageCount");
        Map<String, Object> out = obj("messageCount", unread);
        for (String k : new String[]{"userId", "loginNo", "name", "nickname", "gender", "avatar", "phone", "className", "school"}) out.put(k, s.get(k));
        return out;
    }

    private Object updateProfile(Req r) {
        String name = r.p("name"), gender = r.p("gender"), avatar = r.p("avatar");
        if (name != null && name.trim().isEmpty()) throw new ApiError(4006, "姓名不能为空");
        if (name != null) r.student.put("name", name.trim());
        if (!empty(gender)) r.student.put("gender", (long) toInt(gender));
        if (avatar != null) r.student.put("avatar", avatar);
        list(state.get("profileUpdates")).add(obj("loginNo", r.loginNo, "name", name, "gender", gender, "avatar", avatar, "time", now()));
        return "保存成功";
    }

    private Object feedback(Req r) {
        if (empty(r.p("content"))) throw new ApiError(4007, "反馈内容不能为空");
        list(state.get("feedbacks")).add(obj("loginNo", r.loginNo, "content", r.p("content"), "feedbackType", r.p("feedbackType"), "time", now()));
        return "感谢您的反馈";
    }

    private Object sts(Req r) {
        Map<String, Object> o = map(data.get("oss"));
        return obj("accessKeyId", o.get("accessKeyId"), "accessKeySecret", o.get("accessKeySecret"), "securityToken", o.get("securityToken"),
                "endpoint", base(r), "bucketName", o.get("bucketName"),
                "expiration", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(new Date(System.currentTimeMillis() + 3600000)),
                // the same values under the names that the old log UploadService reads
                "assessKeyID", o.get("accessKeyId"), "assessKeyIDSecret", o.get("accessKeySecret"),
                "currentTimeFormat", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
    }

    /** The update record, also under the field names of the app's UpdateInfoBean (update, mode, updateUrl, updateLog). */
    private Object version(Req r) {
        Map<String, Object> u = new LinkedHashMap<>(map(data.get("update")));
        String url = str(u, "downloadUrl"), client = r.p("versionName");
        if (url != null && url.startsWith("/")) u.put("downloadUrl", url = base(r) + url);
        u.put("update", client != null && compareVersions(client, str(u, "versionName")) >= 0 ? 0 : 1);
        u.put("mode", num(u, "updateMode"));
        u.put("updateUrl", url);
        u.put("updateLog", u.get("content"));
        return u;
    }

    /** Compares dotted version names part by part as numbers ("1.10" after "1.9"); a missing part counts as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = toInt(i < x.length ? x[i] : "0") - toInt(i < y.length ? y[i] : "0");
            if (d != 0) return d;
        }
        return 0;
    }

    // ---- messages, orders, points

    private List<Object> messageList(String loginNo) {
        List<Object> read = list(map(state.get("readMessages")).get(loginNo)), out = new ArrayList<>();
        for (Object o : list(data.get("messages"))) {
            Map<String, Object> m = map(o);
            out.add(obj("messageId", m.get("messageId"), "messageName", m.get("messageName"), "messageTitle", m.get("messageTitle"),
                    "messageTime", m.get("messageTime"), "messageCount", read.contains(str(m, "messageId")) ? 0 : list(m.get("items")).size()));
        }
        return out;
    }

    private Object messageInfo(Req r, String id) {
        for (Object o : list(data.get("messages"))) {
            if (!str(map(o), "messageId").equals(id)) continue;
            List<Object> read = r.loginNo == null ? new ArrayList<>() : list(map(state.get("readMessages")).computeIfAbsent(r.loginNo, k -> new ArrayList<>()));
            if (!read.contains(id)) read.add(id);                                    // reading marks it read for this student
            return paged(list(map(o).get("items")), toInt(r.p("page"), 1), toInt(r.p("pageSize"), 10), "items");
        }
        throw new ApiError(4405, "消息不存在");
    }

    private static Map<String, Object> paged(List<Object> all, int page, int size, String key) {
        size = Math.max(size, 1);
        int from = Math.min((Math.max(page, 1) - 1) * size, all.size()), to = Math.min(from + size, all.size());
        return obj(key, new ArrayList<>(all.subList(from, to)), "hasMore", to < all.size());
    }

    private static Comparator<Object> newestFirst(String field) {
        return (x, y) -> String.valueOf(str(map(y), field)).compareTo(String.valueOf(str(map(x), field)));
    }

    private Object orders(Req r) {
        List<Object> mine = new ArrayList<Object>(where(list(data.get("orders")), o -> r.loginNo.equals(str(o, "loginNo"))));
        mine.sort(newestFirst("orderTime"));
        return paged(mine, toInt(r.p("page"), 1), toInt(r.p("pageSize"), 10), "items");
    }

    private Object order(Req r, String id) {
        return need(first(list(data.get("orders")), o -> id.equals(str(o, "orderId")) && r.loginNo.equals(str(o, "loginNo"))), "订单不存在");
    }

    private static int courseScore(Map<String, Object> s, String courseId) {
        return num(first(list(map(s.get("points")).get("courses")), o -> courseId.equals(str(o, "courseId"))), "score");
    }

    private List<Map<String, Object>> ranked(String courseId) {
        List<Map<String, Object>> l = studentsOf(courseId);
        l.sort(Comparator.comparingInt((Map<String, Object> s) -> -courseScore(s, courseId)));
        return l;
    }

    private Object integral(Map<String, Object> s) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : myCourses(s)) {
            String cid = str(c, "courseId");
            List<Map<String, Object>> rk = ranked(cid);
            List<Object> top = new ArrayList<>();
            for (Map<String, Object> x : rk.subList(0, Math.min(10, rk.size())))
                top.add(obj("ranking", top.size() + 1, "studentName", x.get("name"), "headPic", x.get("avatar"), "school", x.get("school"),
                        "className", x.get("className"), "score", courseScore(x, cid), "loginNo", x.get("loginNo"), "mine", x == s));
            list.add(obj("courseId", cid, "courseTitle", c.get("title"), "subjectName", subjectName(str(c, "subjectId")),
                    "score", courseScore(s, cid), "ranking", "第" + (rk.indexOf(s) + 1) + "名", "rankingList", top));
        }
        Map<String, Object> pts = map(s.get("points"));
        return obj("totalScore", num(pts, "totalScore"), "recentScore", num(pts, "recentScore"), "list", list);
    }

    private Object scoreList(Req r) {
        List<Object> items = new ArrayList<>();
        Map<String, Integer> perDay = new LinkedHashMap<>();
        for (Object o : list(r.student.get("scoreRecords"))) {
            perDay.merge(str(map(o), "scoreTime"), num(map(o), "score"), Integer::sum);
            items.add(new LinkedHashMap<>(map(o)));
        }
        items.sort(newestFirst("scoreTime"));
        for (Object o : items) map(o).put("scoreSum", perDay.get(str(map(o), "scoreTime")));
        Map<String, Object> page = paged(items, toInt(r.p("pageNo"), 1), toInt(r.p("pageSize"), 15), "studentScoreList");
        page.put("score", String.valueOf(num(map(r.student.get("points")), "totalScore")));
        return page;
    }

    private void addPoints(Map<String, Object> s, Map<String, Object> w, int score, String desc) {
        Map<String, Object> pts = map(s.get("points")), c = courseOf(w), entry = null;
        String cid = c == null ? "" : str(c, "courseId");
        pts.put("totalScore", (long) num(pts, "totalScore") + score);
        pts.put("recentScore", (long) num(pts, "recentScore") + score);
        for (Object o : list(pts.get("courses"))) if (cid.equals(str(map(o), "courseId"))) entry = map(o);
        if (entry == null && pts.get("courses") instanceof List) list(pts.get("courses")).add(entry = obj("courseId", cid, "score", 0));
        if (entry != null) entry.put("score", (long) num(entry, "score") + score);
        if (s.get("scoreRecords") instanceof List) list(s.get("scoreRecords")).add(obj("scoreTime", LocalDate.now().toString(),
                "subjectName", c == null ? "" : subjectName(str(c, "subjectId")), "teachingLink", workTypeName(num(w, "workType")), "desc", desc, "score", score));
    }

    private Object scoreRank(Req r) {
        String courseId = empty(r.p("courseId")) && lessons.containsKey(r.p("seqId")) ? str(lessons.get(r.p("seqId")), "courseId") : r.p("courseId");
        need(courses.get(courseId), "课程不存在");
        List<Object> out = new ArrayList<>();
        if (toInt(r.p("showType"), 1) == 2) {                       // classes, by the sum of their students' points
            Map<String, Integer> sums = new LinkedHashMap<>();
            for (Map<String, Object> s : studentsOf(courseId)) sums.merge(str(s, "className"), courseScore(s, courseId), Integer::sum);
            List<Map.Entry<String, Integer>> es = new ArrayList<>(sums.entrySet());
            es.sort((x, y) -> y.getValue() - x.getValue());
            for (Map.Entry<String, Integer> e : es) out.add(obj("ranking", out.size() + 1, "className", e.getKey(), "studentName", "",
                    "totalScore", e.getValue(), "mine", e.getKey().equals(str(r.student, "className"))));
        } else {
            for (Map<String, Object> s : ranked(courseId)) out.add(obj("ranking", out.size() + 1, "studentName", s.get("name"),
                    "className", s.get("className"), "totalScore", courseScore(s, courseId), "mine", s == r.student));
        }
        return out;
    }

    // ---- courses, calendar, tasks

    private Map<String, Object> lessonJson(Map<String, Object> l, String loginNo) {
        int status = num(l, "status");
        return obj("seqId", l.get("seqId"), "courseId", l.get("courseId"), "action", status == 2 ? 1 : currentWork(l, loginNo) != null ? 2 : 0,
                "date", l.get("date"), "startTime", l.get("startTime"), "endTime", l.get("endTime"), "seq", l.get("seq"), "status", status,
                "title", l.get("title"), "week", week(str(l, "date")), "teacherList", teacherList(courseOf(l)));
    }

    private Map<String, Object> currentWork(Map<String, Object> l, String loginNo) {
        List<Map<String, Object>> ws = worksOf(l, -1);
        for (Map<String, Object> w : ws) if (num(w, "status") != 0 && submission(loginNo, w) == null) return w;
        return ws.isEmpty() ? null : ws.get(0);
    }

    private Map<String, Object> workJson(Map<String, Object> w, String loginNo) {
        Map<String, Object> sub = submission(loginNo, w);
        return obj("workId", w.get("workId"), "name", w.get("name"), "workType", num(w, "workType"), "status", workStatus(loginNo, w),
                "topicCount", list(w.get("topics")).size(), "workStartTime", w.get("workStartTime"), "workEndTime", w.get("workEndTime"),
                "templateBindType", num(w, "templateBindType"), "validTime", validTime(w), "totalScore", new Tally(null, w, null).totalScore,
                "studentScore", sub == null ? 0 : sub.get("score"), "score", sub == null ? null : sub.get("score"),
                "accuracy", sub == null ? null : sub.get("accuracy"), "videoUrl", empty(str(w, "videoUrl")) ? null : w.get("videoUrl"));
    }

    private Map<String, Object> courseJson(Map<String, Object> c, String loginNo) {
        List<Object> ls = list(c.get("lessons"));
        Map<String, Object> running = null;
        int finished = 0;
        for (Object o : ls)
            if (num(map(o), "status") == 3) {
                finished++;
                running = map(o);
            }
        for (int st : new int[]{1, 2})                              // in class, else the next lesson, else the last one
            for (Object o : ls) if (num(map(o), "status") == st && (running == null || num(running, "status") != st)) running = map(o);
        if (running != null) {
            Map<String, Object> cw = currentWork(running, loginNo);
            running = lessonJson(running, loginNo);
            running.put("currentWork", cw == null ? null : workJson(cw, loginNo));
        }
        return obj("courseId", c.get("courseId"), "primaryCourseId", c.get("primaryCourseId"), "id", toInt(str(c, "courseId")),
                "title", c.get("title"), "subjectId", c.get("subjectId"), "courseType", c.get("courseType"), "totalCourseCount", ls.size(),
                "finishedCourseCount", finished, "startDate", c.get("startDate"), "endDate", c.get("endDate"), "status", num(c, "status"),
                "courseStatus", num(c, "status"), "location", c.get("location"), "runningClass", running, "teacherList", teacherList(c));
    }

    private Object courseList(Req r) {
        int status = toInt(r.p("courseStatus"), 0);
        String subject = r.p("subject");
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> c : myCourses(r.student))
            if ((status == 0 || num(c, "status") == status) && (empty(subject) || subject.equals(str(c, "subjectId")))) items.add(courseJson(c, r.loginNo));
        Map<String, Object> page = paged(items, toInt(r.p("page"), 1), 10, "items");
        page.put("hasMore", Boolean.TRUE.equals(page.get("hasMore")) ? 1 : 0);
        return page;
    }

    private Object courseFilters(Map<String, Object> s) {
        List<Object> subjects = arr(obj("subjectId", "", "subjectName", "全部"));
        TreeSet<String> seen = new TreeSet<>();
        for (Map<String, Object> c : myCourses(s))
            if (seen.add(str(c, "subjectId"))) subjects.add(obj("subjectId", c.get("subjectId"), "subjectName", subjectName(str(c, "subjectId"))));
        List<Object> statuses = new ArrayList<>();
        for (String n : new String[]{"全部", "未开始", "进行中", "已结束"}) statuses.add(obj("courseStatus", statuses.size(), "statusName", n));
        return obj("currentTime", System.currentTimeMillis(), "subjectList", subjects, "courseStatusList", statuses);
    }

    private Object courseDetail(Req r, Map<String, Object> c) {
        Map<String, Object> out = courseJson(c, r.loginNo);
        List<Object> classes = new ArrayList<>();
        for (Object o : list(c.get("lessons"))) classes.add(lessonJson(map(o), r.loginNo));
        out.put("classList", classes);
        return out;
    }

    /** date: yyyyMM, yyyy-MM, yyyyMMdd or yyyy-MM-dd; the lessons of that month (or day), grouped by day. */
    private Object calendar(Map<String, Object> s, String date) {
        String d = date.replace("-", "");
        if (!d.matches("\\d{6}(\\d{2})?")) throw new ApiError(4000, "日期格式错误");
        String prefix = d.substring(0, 4) + "-" + d.substring(4, 6) + (d.length() == 8 ? "-" + d.substring(6) : "");
        Map<String, List<Object>> byDay = new TreeMap<>();
        for (Map<String, Object> c : myCourses(s))
            for (Object o : list(c.get("lessons")))
                if (str(map(o), "date").startsWith(prefix)) byDay.computeIfAbsent(str(map(o), "date"), k -> new ArrayList<>()).add(obj("courseId",
                        c.get("courseId"), "title", c.get("title"), "runningClass", lessonJson(map(o), str(s, "loginNo")), "teacherList", teacherList(c)));
        List<Object> items = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : byDay.entrySet()) items.add(obj("courseDate", e.getKey(), "courseList", e.getValue()));
        return obj("items", items);
    }

    private Object tasks(Map<String, Object> s) {
        String no = str(s, "loginNo");
        List<Object> items = new ArrayList<>();
        for (Object o : list(data.get("tasks"))) {
            Map<String, Object> l = lessons.get(str(map(o), "seqId")), w = works.get(str(map(o), "workId"));
            if (l == null || !myCourses(s).contains(courseOf(l))) continue;
            int action = num(map(o), "action");
            if (w != null && (action == 2 || action == 4) && submission(no, w) != null) action = 3;      // done: "查看批改"
            Map<String, Object> rc = lessonJson(l, no), cj = courseJson(courseOf(l), no);
            rc.put("action", action);
            rc.put("currentWork", w == null ? null : workJson(w, no));
            cj.put("runningClass", rc);
            cj.put("location", obj("address", map(courseOf(l).get("location")).get("address")));
            items.add(cj);
        }
        return obj("hasMore", false, "total", items.size(), "items", items);
    }

    // ---- lesson screens

    private Map<String, Object> attendanceOf(String loginNo, Map<String, Object> l) {
        Map<String, Object> all = map(state.get("attendance"));
        String k = loginNo + "|" + str(l, "seqId");
        if (!(all.get(k) instanceof Map)) all.put(k, obj("loginNo", loginNo, "seqId", str(l, "seqId"), "codeVerified", false, "picUrl", null, "marked", false));
        return map(all.get(k));
    }

    private Object checkAttendanceOpen(Req r, Map<String, Object> l) {
        if (attendanceOf(r.loginNo, l).get("picUrl") != null) throw new ApiError(206, "你已经签到过了");
        if (empty(str(l, "attendanceCode")) || !bool(l, "attendanceOpen")) throw new ApiError(205, "签到还未开始");
        return "请输入签到码";
    }

    private Object verifyCode(Req r, Map<String, Object> l) {
        checkAttendanceOpen(r, l);
        String code = trim(r.p("attendanceCode"));
        if (empty(code)) throw new ApiError(4100, "请输入签到码");
        if (!code.equals(str(l, "attendanceCode"))) throw new ApiError(4101, "签到码错误，请重新输入");
        attendanceOf(r.loginNo, l).put("codeVerified", true);
        return "签到码正确";
    }

    private Object attendancePic(Req r, Map<String, Object> l) {
        Map<String, Object> a = attendanceOf(r.loginNo, l);
        if (a.get("picUrl") != null) throw new ApiError(206, "你已经签到过了");
        if (!bool(a, "codeVerified")) throw new ApiError(4102, "请先输入签到码");
        if (empty(r.p("picUrl"))) throw new ApiError(4103, "签到照片不能为空");
        a.putAll(obj("picUrl", r.p("picUrl"), "marked", true, "time", now()));
        return "签到成功";
    }

    /** templateType, name, workType of its works (-1: none). */
    private static final Object[][] TEMPLATES = {{1, "预习", 1}, {2, "入门测", 2}, {3, "课中互动", 3}, {5, "课后测", 4},
            {6, "试卷", 6}, {7, "手卡总结", -1}, {8, "AI练习", 13}};

    private Object templates(Req r, Map<String, Object> l) {
        List<Object> tl = new ArrayList<>();
        int ls = num(l, "status");
        for (Object[] t : TEMPLATES) {
            List<Object> wl = new ArrayList<>();
            boolean allDone = true;
            for (Map<String, Object> w : (Integer) t[2] < 0 ? new ArrayList<Map<String, Object>>() : worksOf(l, (Integer) t[2])) {
                wl.add(workJson(w, r.loginNo));
                allDone &= submission(r.loginNo, w) != null;
            }
            // 0 locked (before class, but preview and entry test), 1 not started, 2 started, 3 done, 5 empty
            int st = (Integer) t[0] == 7 ? (bool(l, "cardSummary") ? 3 : 5) : wl.isEmpty() ? 5 : ls == 1 && (Integer) t[0] > 2 ? 0
                    : allDone ? 3 : ls >= 2 ? 2 : 1;
            tl.add(obj("templateType", t[0], "templateName", t[1], "templateStatus", st, "startTime", l.get("date") + " " + l.get("startTime"),
                    "endTime", l.get("date") + " " + l.get("endTime"), "workList", wl));
        }
        Map<String, Object> att = attendanceOf(r.loginNo, l);
        boolean attended = bool(att, "marked") || att.get("picUrl") != null;
        return obj("classRoomId", "room-" + l.get("seqId"), "status", ls, "videoNo", empty(str(l, "videoNo")) ? null : l.get("videoNo"),
                "courseId", l.get("courseId"), "courseTitle", courseOf(l).get("title"), "seqId", l.get("seqId"), "seq", l.get("seq"),
                "title", l.get("title"), "date", l.get("date"), "courseDate", l.get("date"), "week", week(str(l, "date")), "time", "",
                "startTime", l.get("startTime"), "endTime", l.get("endTime"), "action", ls == 2 ? 1 : 0,
                "attendanceStatus", attended ? 2 : numOr(l, "attendanceStatus", 1), "templateList", tl);
    }

    private Object videoReplay(Req r, Map<String, Object> l) {
        if (empty(str(l, "videoNo"))) throw new ApiError(4044, "暂无回放视频");
        List<Object> vl = new ArrayList<>();
        for (int i = 1; i <= Math.max(1, num(l, "videoCount")); i++) vl.add(obj("seq", i, "ratios", arr(1, 2),
                "url", base(r) + "/files/video/" + l.get("videoNo") + "-" + i + ".mp4?ratio=" + toInt(r.p("ratio"), 2)));
        return obj("videoNo", l.get("videoNo"), "videoList", vl);
    }

    private static final String[] AI_PARTS = {"", "课前预习", "入门测", "课中pad题", "课后测"};

    private Object aiStatistics(Req r, Map<String, Object> l) {
        Map<String, Object> cfg = map(map(data.get("aiStatistics")).get(str(l, "seqId"))), ai = null;
        for (Map<String, Object> w : worksOf(l, 13)) ai = w;
        if (cfg != null && works.containsKey(str(cfg, "workId"))) ai = works.get(str(cfg, "workId"));
        int have = ai == null ? 0 : submission(r.loginNo, ai) != null ? 3 : cfg != null && cfg.get("haveAiTopic") != null ? num(cfg, "haveAiTopic") : 1;
        List<Object> parts = new ArrayList<>();
        for (int wt = 1; wt < AI_PARTS.length; wt++) {
            Tally t = new Tally(r.loginNo, worksOf(l, wt), null);
            if (t.total > 0) parts.add(obj("templateName", AI_PARTS[wt], "accuracy", t.correct / (double) t.total, "accuracyRate", percent(t.correct, t.total)));
        }
        return obj("haveAiTopic", have, "studentName", r.student.get("name"), "seqTitle", l.get("title"),
                "workId", ai == null ? null : ai.get("workId"), "topicCount", ai == null ? 0 : list(ai.get("topics")).size(), "list", parts);
    }

    private Object goClass(Req r, Map<String, Object> l, String event) {
        if ("entrance".equals(event) && num(l, "status") != 2) throw new ApiError(4201, "当前不在上课时间");
        list(state.get("classEvents")).add(obj("loginNo", r.loginNo, "seqId", l.get("seqId"), "event", event, "time", now()));
        Map<String, Object> c = courseOf(l);
        return obj("imGroupId", c.get("imGroupId"), "seqId", l.get("seqId"), "courseId", c.get("courseId"), "seq", l.get("seq"));
    }

    /** The lesson's current push message (PushModel): its "push", else after class the after-class works (31), else wait (10). */
    private Object pushOf(String loginNo, Map<String, Object> l) {
        Map<String, Object> push = obj("businessType", 10, "message", "请等待老师发布题目"), c = courseOf(l);
        if (l.get("push") instanceof Map) push = new LinkedHashMap<>(map(l.get("push")));
        else if (num(l, "status") == 3) {
            List<Object> wl = new ArrayList<>();
            for (Map<String, Object> w : worksOf(l, 4))
                wl.add(obj("workId", w.get("workId"), "workName", w.get("name"), "workType", 4, "answerStatus", submission(loginNo, w) != null ? 1 : 0));
            push = obj("businessType", 31, "message", "课后作业", "workList", wl, "size", wl.size());
        }
        push.put("courseId", c.get("courseId"));
        push.put("seq", l.get("seq"));
        push.putIfAbsent("identity", toInt(str(l, "seqId")) * 1000L + numOr(l, "pushVersion", 1));
        if (!teacherList(c).isEmpty()) push.putIfAbsent("teacherName", map(teacherList(c).get(0)).get("name"));
        return push;
    }

    private Object waitInteraction(Req r, Map<String, Object> l) {
        Tally t = new Tally(r.loginNo, worksOf(l, 3), null);
        return obj("topicCount", t.total, "pushCount", t.answered, "pushTopicEnd", num(l, "status") == 3 ? 1 : 0,
                "correctionCount", t.answered - t.correct, "beatPercent", percent(t.correct, t.answered));
    }

    /** Students of the course by correct rate (showType 1) or correct count (2) over the lesson's works. */
    private Object answerSort(Req r, Map<String, Object> l) {
        String workId = r.p("workId");
        int workType = toInt(r.p("workType"), 0);
        List<Map<String, Object>> ws = new ArrayList<>();
        for (Map<String, Object> w : worksOf(l, -1))
            if (empty(workId) ? workType <= 0 || num(w, "workType") == workType : workId.equals(str(w, "workId"))) ws.add(w);
        List<Object[]> rows = new ArrayList<>();
        for (Map<String, Object> s : studentsOf(str(l, "courseId"))) rows.add(new Object[]{s, new Tally(str(s, "loginNo"), ws, r.p("topicId"))});
        final boolean byCount = toInt(r.p("showType"), 1) == 2;
        rows.sort(Comparator.comparingDouble((Object[] x) -> -(byCount ? ((Tally) x[1]).correct : ((Tally) x[1]).correct / Math.max(1.0, ((Tally) x[1]).total))));
        List<Object> items = new ArrayList<>();
        for (Object[] row : rows) {
            Tally t = (Tally) row[1];
            items.add(obj("ranking", items.size() + 1, "studentName", map(row[0]).get("name"), "stuCourseTitle", map(row[0]).get("className"),
                    "correctRate", percent(t.correct, t.total), "correctCount", t.correct, "mine", row[0] == r.student,
                    "averageTime", t.answered == 0 ? "--" : Math.max(1, (t.last - t.first) / 1000 / t.answered) + "秒"));
        }
        return obj("items", items);
    }

    private Object teacherLike(Req r, String seqId) {
        lesson(seqId);
        String codes = trim(r.p("labelCode"));
        if (empty(codes)) throw new ApiError(4301, "请选择标签");
        List<Object> names = new ArrayList<>();
        for (String code : codes.split(",")) {
            names.add(need(first(list(data.get("teacherLabels")), o -> str(o, "code").equals(code.trim())), "标签不存在").get("name"));
        }
        list(state.get("teacherLikes")).add(obj("loginNo", r.loginNo, "seqId", seqId, "recommendId", r.p("recommendId"),
                "labelCode", codes, "labels", names, "time", now()));
        return "点赞成功";
    }

    // ---- answers, results

    private Map<String, Object> answersOf(String loginNo, Map<String, Object> w) {
        if (loginNo == null) return new LinkedHashMap<>();
        Map<String, Object> all = map(state.get("answers"));
        String k = loginNo + "|" + str(w, "seqId") + "|" + str(w, "workId");
        if (!(all.get(k) instanceof Map)) all.put(k, new LinkedHashMap<String, Object>());
        return map(all.get(k));
    }

    private Map<String, Object> submission(String loginNo, Map<String, Object> w) {
        return map(map(state.get("submissions")).get(loginNo + "|" + str(w, "seqId") + "|" + str(w, "workId")));
    }

    private int workStatus(String loginNo, Map<String, Object> w) { return submission(loginNo, w) != null ? 2 : num(w, "status"); }

    private static boolean validTime(Map<String, Object> w) {
        String end = str(w, "workEndTime");
        return bool(w, "validTime") && (end == null || end.compareTo(now()) >= 0);
    }

    /** Choice topics compare the set of letters; others compare trimmed text (a key may list "a|b"). */
    static boolean correct(Map<String, Object> topic, String answer) {
        String key = str(topic, "correctAnswer");
        if (key == null || empty(answer)) return false;
        int type = num(topic, "topicType");
        if (type == 2 || type == 3 || type == 5) return letters(answer).equals(letters(key));
        for (String k : key.split("\\|")) if (k.trim().equalsIgnoreCase(answer.trim())) return true;
        return false;
    }

    private static String letters(String s) {
        StringBuilder sb = new StringBuilder();
        for (String ch : new TreeSet<>(Arrays.asList(s.toUpperCase().replaceAll("[^A-Z]", "").split("")))) sb.append(ch);
        return sb.toString();
    }

    /** A student's answers to some works counted against the keys (topicId: that topic only). */
    final class Tally {
        int total, answered, correct, score, totalScore;
        long first = Long.MAX_VALUE, last;

        Tally(String loginNo, Map<String, Object> w, String topicId) { this(loginNo, Collections.singletonList(w), topicId); }

        Tally(String loginNo, Collection<Map<String, Object>> ws, String topicId) {
            for (Map<String, Object> w : ws) for (Object o : list(w.get("topics"))) {
                Map<String, Object> t = map(o), rec = map(answersOf(loginNo, w).get(str(t, "topicId")));
                if (!empty(topicId) && !topicId.equals(str(t, "topicId"))) continue;
                total++;
                totalScore += numOr(t, "score", 1);
                if (rec == null) continue;
                answered++;
                first = Math.min(first, lng(rec, "time"));
                last = Math.max(last, lng(rec, "time"));
                if (correct(t, str(rec, "studentAnswer"))) {
                    correct++;
                    score += numOr(t, "score", 1);
                }
            }
        }
    }

    private Map<String, Object> topicJson(String loginNo, Map<String, Object> w, Map<String, Object> t, boolean reveal) {
        Map<String, Object> rec = map(answersOf(loginNo, w).get(str(t, "topicId")));
        String sa = rec == null ? null : str(rec, "studentAnswer");
        boolean ok = correct(t, sa);
        return obj("topicId", t.get("topicId"), "topicNum", list(w.get("topics")).indexOf(t) + 1, "topicContent", t.get("topicContent"),
                "topicType", num(t, "topicType"), "option", t.get("option"), "studentAnswer", sa,
                "studentScore", ok ? numOr(t, "score", 1) : 0, "correctAnswer", reveal ? t.get("correctAnswer") : null,
                "answerResult", !reveal || sa == null ? 0 : ok ? 1 : 2, "answerStatus", sa == null ? 0 : 1, "checkStatus", reveal ? 1 : 0,
                "checkImage", null, "textAnalysis", reveal ? t.get("textAnalysis") : null, "voiceAnalysis", arr(), "videoAnalysis", arr(),
                "difficulty", t.get("difficulty"), "degreeDifficulty", num(t, "degreeDifficulty"), "knowledgePoint", t.get("knowledgePoint"),
                "checkResources", arr(), "subItems", arr(), "collectStatus", wrongTopic(loginNo, null, str(t, "topicId")) != null ? 1 : 0,
                "topicAnswerId", rec == null ? "" : rec.get("topicAnswerId"), "workId", w.get("workId"), "seqId", w.get("seqId"));
    }

    /** ExerciseModel: the keys and analysis show after the submit or for the analysis path. */
    private Object exercise(String loginNo, Map<String, Object> w, boolean analysis) {
        boolean reveal = analysis || submission(loginNo, w) != null;
        List<Object> topics = new ArrayList<>();
        for (Object o : list(w.get("topics"))) topics.add(topicJson(loginNo, w, map(o), reveal));
        Tally t = new Tally(loginNo, w, null);
        return obj("workId", w.get("workId"), "seqId", w.get("seqId"), "name", w.get("name"), "status", workStatus(loginNo, w),
                "workType", num(w, "workType"), "studentScore", t.score, "validTime", validTime(w), "topicCount", topics.size(),
                "accuracy", percent(t.correct, t.total), "topicList", topics);
    }

    private Object postAnswer(Req r) {
        Map<String, Object> w = work(r.p("workId")), t = topic(w, r.p("topicId"));
        if (!validTime(w)) throw new ApiError(8010, "答题时间已截止");
        if (empty(r.p("studentAnswer"))) throw new ApiError(4002, "请选择答案");
        storeAnswer(r.loginNo, w, str(t, "topicId"), r.p("studentAnswer"));
        return "提交成功";
    }

    private void storeAnswer(String loginNo, Map<String, Object> w, String topicId, String ans) {
        Map<String, Object> recs = answersOf(loginNo, w), old = map(recs.get(topicId));
        recs.put(topicId, obj("studentAnswer", ans, "topicAnswerId", old == null ? String.valueOf(nextId++) : old.get("topicAnswerId"),
                "time", System.currentTimeMillis()));
    }

    /** JSON body {workType, answers:[{topicId, studentAnswer, topicAnswerId}]}: keeps the answers and submits the work. */
    private Object submitWork(Req r, Map<String, Object> w) {
        if (!validTime(w)) throw new ApiError(8010, "答题时间已截止");
        for (Object o : list(r.json instanceof Map ? map(r.json).get("answers") : null)) {
            Map<String, Object> a = map(o);
            if (a != null && !empty(str(a, "studentAnswer"))) storeAnswer(r.loginNo, w, str(topic(w, str(a, "topicId")), "topicId"), str(a, "studentAnswer"));
        }
        Map<String, Object> sub = submit(r.student, w, true);
        boolean subjective = false;
        for (Object t : list(w.get("topics"))) subjective |= num(map(t), "topicType") == 4;
        return obj("accuracy", sub.get("accuracy"), "answerStatus", 1, "viewResult", numOr(w, "viewResult", 2),
                "viewStatus", subjective ? 1 : 2, "addScore", sub.get("addScore"));
    }

    /** Marks the work submitted; the first submit adds 2 points per correct answer. */
    private Map<String, Object> submit(Map<String, Object> s, Map<String, Object> w, boolean points) {
        String no = str(s, "loginNo");
        Tally t = new Tally(no, w, null);
        Map<String, Object> old = submission(no, w);
        int add = old == null && points ? t.correct * 2 : 0;
        Map<String, Object> sub = obj("loginNo", no, "seqId", w.get("seqId"), "workId", w.get("workId"), "submittedAt", System.currentTimeMillis(),
                "correctCount", t.correct, "totalCount", t.total, "score", t.score, "accuracy", percent(t.correct, t.total),
                "addScore", old == null ? add : old.get("addScore"));
        map(state.get("submissions")).put(no + "|" + str(w, "seqId") + "|" + str(w, "workId"), sub);
        if (add > 0) addPoints(s, w, add, "答对" + t.correct + "题");
        return sub;
    }

    /** AnswerResultModel: the posted answers (submitted or not) against the keys. */
    private Object report(String loginNo, Map<String, Object> w, String topicId) {
        Map<String, Object> recs = answersOf(loginNo, w), sub = submission(loginNo, w);
        Tally tally = new Tally(loginNo, w, topicId);
        List<Object> list = new ArrayList<>();
        int n = 0;
        for (Object o : list(w.get("topics"))) {
            Map<String, Object> t = map(o), rec = map(recs.get(str(t, "topicId")));
            n++;
            if (!empty(topicId) && !topicId.equals(str(t, "topicId"))) continue;
            String sa = rec == null ? "" : str(rec, "studentAnswer");
            boolean ok = correct(t, sa);
            list.add(obj("topicId", t.get("topicId"), "topicNo", String.valueOf(n), "topicNum", n, "topicType", num(t, "topicType"),
                    "result", ok ? 1 : 0, "subitemStatus", ok ? 1 : 0, "studentAnswer", sa, "correctAnswer", t.get("correctAnswer"),
                    "studentScore", String.valueOf(ok ? numOr(t, "score", 1) : 0), "score", String.valueOf(numOr(t, "score", 1)), "topicSecondNum", ""));
        }
        long last = Math.max(tally.last, sub == null ? 0 : lng(sub, "submittedAt"));
        long secs = tally.answered == 0 ? 0 : Math.max(0, (last - tally.first) / 1000);
        int add = sub == null ? 0 : num(sub, "addScore");
        return obj("workType", num(w, "workType"), "totalCount", tally.total, "correctCount", tally.correct, "addScore", add,
                "studentScore", add, "score", String.valueOf(tally.score), "totalScore", String.valueOf(tally.totalScore),
                "timeCost", String.format("%02d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60),
                "accuracy", percent(tally.correct, tally.total), "answerList", list);
    }

    // ---- wrong-topic notebook

    private Map<String, Object> wrongTopic(String loginNo, String wrongId, String topicId) {
        return first(wrongTopicsOf(loginNo, null), m -> !empty(wrongId) ? wrongId.equals(str(m, "topicWrongId")) : !empty(topicId) && topicId.equals(str(m, "topicId")));
    }

    private List<Map<String, Object>> wrongTopicsOf(String loginNo, String subjectId) {
        return where(list(data.get("wrongTopics")), o -> str(o, "loginNo").equals(loginNo) && (subjectId == null || subjectId.equals(str(o, "subjectId"))));
    }

    private Object subjectList(String loginNo) {
        List<Object> items = new ArrayList<>();
        for (Object o : list(data.get("subjects"))) {
            int n = wrongTopicsOf(loginNo, str(map(o), "subjectId")).size();
            if (n > 0) items.add(obj("subjectId", toInt(str(map(o), "subjectId")), "subjectName", map(o).get("subjectName"), "topicCount", n));
        }
        return obj("items", items);
    }

    /** collect/1 adds the topic to the student's notebook; collect/0 removes it (by topicWrongId, else topicId). */
    private Object collect(Req r, String status) {
        String topicId = r.p("topicId");
        Map<String, Object> m = wrongTopic(r.loginNo, "1".equals(status) ? null : r.p("topicWrongId"), topicId);
        if ("1".equals(status)) {
            Map<String, Object> w = need(topicWork.get(topicId), "题目不存在"), c = courseOf(w);
            if (m == null) list(data.get("wrongTopics")).add(m = obj("topicWrongId", String.valueOf(nextId++), "loginNo", r.loginNo,
                    "topicId", topicId, "workId", w.get("workId"), "seqId", w.get("seqId"), "subjectId", c == null ? "" : c.get("subjectId"), "collectTime", now()));
        } else {
            list(data.get("wrongTopics")).remove(need(m, "错题不存在"));
        }
        return obj("collectStatus", toInt(status), "topicWrongId", m.get("topicWrongId"), "topicId", m.get("topicId"));
    }

    private Object wrongAnswer(Req r, String wrongId) {
        Map<String, Object> m = need(wrongTopic(r.loginNo, wrongId, null), "错题不存在"), w = topicWork.get(str(m, "topicId"));
        String ans = r.p("studentAnswer");
        if (empty(ans)) throw new ApiError(4002, "请选择答案");
        boolean ok = w != null && correct(topic(w, str(m, "topicId")), ans);
        m.putAll(obj("lastAnswer", ans, "lastResult", ok ? 1 : 0));
        list(state.get("wrongAnswers")).add(obj("loginNo", r.loginNo, "topicWrongId", wrongId, "topicId", m.get("topicId"),
                "studentAnswer", ans, "result", ok ? 1 : 0, "time", now()));
        return ok ? "回答正确" : "回答错误";
    }

    // ------------------------------------------------------------------ web pages

    /** The student: a token in the "token" header or query, or any query value that is a live token. */
    private int page(Req r) throws IOException {
        String p = r.path, token = r.header("token") != null ? r.header("token") : r.p("token"), no = null, html;
        Map<String, Object> tokens = map(state.get("tokens"));
        for (String v : r.params.values()) if (tokens.containsKey(v)) no = str(tokens.get(v));
        if (token != null) no = str(tokens.get(token));
        boolean needsStudent = p.equals("/students/latest") || p.endsWith("/practicetopic");
        try {
            if ((token != null && no == null) || (needsStudent && no == null)) throw new ApiError(8004, "登录已失效，请重新登录");
            if (p.endsWith("/topiclist")) html = topicPage(r, no);
            else if (p.endsWith("/practicetopic")) html = wrongTopicsHtml("错题练习", wrongTopicsOf(no, r.p("subjectId")));
            else if (p.endsWith("/testList")) html = paperPage(r, no);
            else if (p.endsWith("/handout") || p.endsWith("/preview")) html = lecturePage(r, no, p.endsWith("/preview"));
            else if (p.equals("/students/latest")) html = latestPage(r, no);
            else if (p.equals("/table/point")) html = pointPage(r);
            else return text(r.ex, 404, "not found");
        } catch (ApiError e) {
            html = html("提示", "<p class=\"tip\">" + esc(e.getMessage()) + "</p>",
                    "send('isShowRequestError'," + Json.write(obj("status", e.status, "message", e.getMessage())) + ");send('loadingHide',{});");
        }
        return send(r.ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static final String CSS = "body{font-family:sans-serif;margin:12px;color:#333}button{margin:4px;padding:8px 12px;border:1px solid #09c;"
            + "background:#fff;border-radius:6px}button.on{background:#09c;color:#fff}.topic{display:none}.key{color:#090}.bad{color:#c00}"
            + ".row{padding:10px 0;border-bottom:1px solid #eee}.tip{color:#999;text-align:center;margin-top:40px}table{border-collapse:collapse}"
            + "td{border:1px solid #ccc;padding:6px}";

    /** The pages talk to the app through window.appBridge.bridgeJS(method, base64 of UTF-8 JSON), as AnswerJsBridge reads. */
    private static final String JS = "function b64(o){return btoa(unescape(encodeURIComponent(JSON.stringify(o))));}\n"
            + "function send(m,o){try{if(window.appBridge&&window.appBridge.bridgeJS){window.appBridge.bridgeJS(m,b64(o||{}));}}catch(e){}}\n";

    private static String html(String title, String body, String script) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title><style>" + CSS + "</style></head><body>\n" + body + "\n<script>\n" + JS + script
                + "\n</script></body></html>";
    }

    /** topicNumArray first (ExerciseWebFragment needs its list), then currentTopic per page, receiveAnswer per answer. */
    private static final String TOPIC_JS = "var cur=0;\n"
            + "function idx(id){for(var i=0;i<W.topics.length;i++){if(W.topics[i].topicId==id)return i;}return -1;}\n"
            + "function info(x){return {topicId:x.topicId,topTopicId:x.topicId,topicNo:x.topicNo,topicType:x.topicType,seqId:x.seqId,"
            + "workId:x.workId,workType:x.workType,collectStatus:x.collectStatus,topicWrongId:x.topicWrongId||'',"
            + "studentAnswer:x.studentAnswer||'',topicAnswerId:x.topicAnswerId||''};}\n"
            + "function setPage(id){var k=idx(id);if(k<0)k=0;if(!W.topics.length)return;cur=k;"
            + "for(var i=0;i<W.topics.length;i++){document.getElementById('t'+i).style.display=(i==k?'block':'none');}"
            + "send('currentTopic',info(W.topics[k]));}\n"
            + "function go(d){var k=cur+d;if(k>=0&&k<W.topics.length)setPage(W.topics[k].topicId);}\n"
            + "function mark(k){var x=W.topics[k],a=x.studentAnswer||'',bs=document.querySelectorAll('#t'+k+' .opt');"
            + "for(var i=0;i<bs.length;i++){bs[i].className='opt'+(a.indexOf(bs[i].getAttribute('data-o'))>=0?' on':'');}}\n"
            + "function pick(k,o){if(W.status>=3)return;var x=W.topics[k];if(x.topicType==3){var a=x.studentAnswer||'';"
            + "a=a.indexOf(o)>=0?a.replace(o,''):a+o;x.studentAnswer=a.split('').sort().join('');mark(k);}"
            + "else{x.studentAnswer=o;mark(k);send('receiveAnswer',info(x));}}\n"
            + "function ok(k){if(W.status>=3)return;var x=W.topics[k],el=document.getElementById('in'+k);if(el)x.studentAnswer=el.value;"
            + "send('receiveAnswer',info(x));}\n"
            + "function reupload(id){var k=idx(id);if(k>=0)send('receiveAnswer',info(W.topics[k]));}\n"
            + "send('topicNumArray',{workType:W.workType,validTime:W.validTime,status:W.status,topicNumsArr:W.topics.map(function(x){"
            + "return {topicId:x.topicId,topicNo:x.topicNo,studentAnswer:x.studentAnswer||'',hasStudentAnswer:!!x.studentAnswer,"
            + "topicAnswerId:x.topicAnswerId||'',studentScore:String(x.studentScore||0),answerResult:x.answerResult||0};})});\n"
            + "if(!W.topics.length)send('noWrongTopic',{});setPage(W.start);send('loadingHide',{});\n";

    private static String typeName(int type) { return TYPE_NAMES[type > 0 && type < TYPE_NAMES.length ? type : 0]; }

    /** One topic shown at a time; status 1 answering, 3 submitted (keys and analysis shown, answers locked). */
    private String topicListHtml(String title, List<Map<String, Object>> topics, int status, boolean validTime, String start, String emptyText) {
        StringBuilder b = new StringBuilder("<h3>" + esc(title) + "</h3>\n");
        List<Object> js = new ArrayList<>();
        for (int k = 0; k < topics.size(); k++) {
            Map<String, Object> t = topics.get(k), opt = map(t.get("option"));
            int type = num(t, "topicType");
            String sa = str(t, "studentAnswer");
            b.append("<div class=\"topic\" id=\"t").append(k).append("\" data-topic-id=\"").append(esc(str(t, "topicId"))).append("\"><p class=\"stem\">")
                    .append(k + 1).append(". [").append(typeName(type)).append("] ").append(esc(str(t, "topicContent"))).append("</p>\n");
            if (opt != null && type != 1 && type != 4) {
                for (Map.Entry<String, Object> e : opt.entrySet())
                    if (e.getValue() != null) b.append("<button class=\"opt").append(sa != null && sa.toUpperCase().contains(e.getKey()) ? " on" : "")
                            .append("\" data-o=\"").append(esc(e.getKey())).append("\" onclick=\"pick(").append(k).append(",'").append(esc(e.getKey()))
                            .append("')\">").append(esc(e.getKey())).append(". ").append(esc(str(e.getValue()))).append("</button>\n");
                if (type == 3) b.append("<button class=\"ok\" onclick=\"ok(").append(k).append(")\">确定</button>\n");
            } else {
                b.append("<input id=\"in").append(k).append("\" value=\"").append(esc(sa == null ? "" : sa)).append("\"><button class=\"ok\" onclick=\"ok(")
                        .append(k).append(")\">保存</button>\n");
            }
            if (status >= 3) {
                boolean ok = num(t, "answerResult") == 1;
                b.append("<p class=\"").append(ok ? "key" : "bad").append("\">正确答案：").append(esc(str(t, "correctAnswer"))).append("　你的答案：")
                        .append(esc(sa == null ? "未作答" : sa)).append(ok ? " ✓" : " ✗").append("</p><p class=\"ana\">解析：")
                        .append(esc(str(t, "textAnalysis"))).append("</p>\n");
            }
            b.append("</div>\n");
            js.add(obj("topicId", t.get("topicId"), "topicNo", String.valueOf(k + 1), "topicType", type, "seqId", t.get("seqId"), "workId", t.get("workId"),
                    "workType", t.get("workType"), "studentAnswer", sa, "answerResult", t.get("answerResult"), "studentScore", t.get("studentScore"),
                    "topicAnswerId", t.get("topicAnswerId"), "collectStatus", t.get("collectStatus"), "topicWrongId", t.get("topicWrongId")));
        }
        b.append(topics.isEmpty() ? "<p class=\"tip\">" + esc(emptyText) + "</p>\n" : "<div class=\"nav\"><button onclick=\"go(-1)\">上一题</button>"
                + "<button onclick=\"send('showAnswerCard',{})\">答题卡</button><button onclick=\"go(1)\">下一题</button></div>\n");
        int workType = topics.isEmpty() ? 0 : num(topics.get(0), "workType");
        String w = Json.write(obj("workType", workType, "status", status, "validTime", validTime, "start", start, "topics", js));
        return html(title, b.toString(), "var W=" + w + ";\n" + TOPIC_JS);
    }

    /** topiclist: a work (isLessonTopic=1&topicId: that topic only; analysis=1: with keys) or one notebook topic (isWrongTopic=1). */
    private String topicPage(Req r, String no) {
        if ("1".equals(r.p("isWrongTopic")))
            return wrongTopicsHtml("错题详情", Collections.singletonList(need(wrongTopic(no, r.p("topicWrongNotebookId"), r.p("topicId")), "错题不存在")));
        Map<String, Object> w = work(r.p("workId"));
        boolean reveal = "1".equals(r.p("analysis")) || submission(no, w) != null;
        String topicId = r.p("topicId");
        List<Map<String, Object>> ts = new ArrayList<>();
        for (Object o : list(w.get("topics")))
            if (!"1".equals(r.p("isLessonTopic")) || empty(topicId) || "null".equals(topicId) || topicId.equals(str(map(o), "topicId"))) {
                Map<String, Object> t = topicJson(no, w, map(o), reveal);
                t.put("workType", num(w, "workType"));
                ts.add(t);
            }
        return topicListHtml(str(w, "name"), ts, reveal ? 3 : 1, validTime(w), topicId, "暂无题目");
    }

    private String wrongTopicsHtml(String title, List<Map<String, Object>> wrongs) {
        List<Map<String, Object>> ts = new ArrayList<>();
        for (Map<String, Object> m : wrongs) {
            Map<String, Object> w = topicWork.get(str(m, "topicId"));
            if (w == null) continue;
            Map<String, Object> t = topicJson(null, w, topic(w, str(m, "topicId")), false);
            t.putAll(obj("topicWrongId", m.get("topicWrongId"), "collectStatus", 1, "workType", num(w, "workType"), "studentAnswer", m.get("lastAnswer")));
            ts.add(t);
        }
        return topicListHtml(title, ts, 1, true, null, "还没有错题哦 ～");
    }

    private String latestPage(Req r, String no) {
        StringBuilder b = new StringBuilder("<h3>最新错题</h3>\n");
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> m : wrongTopicsOf(no, r.p("subjectId"))) {
            Map<String, Object> w = topicWork.get(str(m, "topicId")), t = w == null ? null : topic(w, str(m, "topicId"));
            if (t == null) continue;
            b.append("<div class=\"row\" data-topic-wrong-id=\"").append(esc(str(m, "topicWrongId"))).append("\" onclick=\"open_(").append(items.size())
                    .append(")\">[").append(typeName(num(t, "topicType"))).append("] ").append(esc(str(t, "topicContent"))).append("<br><small>")
                    .append(esc(str(m, "collectTime"))).append("</small></div>\n");
            items.add(obj("topicId", t.get("topicId"), "topicWrongId", m.get("topicWrongId"), "topicType", num(t, "topicType"),
                    "topicContent", t.get("topicContent"), "collectTime", m.get("collectTime")));
        }
        if (items.isEmpty()) b.append("<p class=\"tip\">还没有错题哦 ～</p>\n");
        return html("最新错题", b.toString(), "var L=" + Json.write(items) + ";\nfunction open_(k){send('goWrongTopicDetail',L[k]);}\n"
                + (items.isEmpty() ? "send('noWrongTopic',{});" : "") + "send('loadingHide',{});");
    }

    /** After a submit the lecture and paper pages report answerResult {result: viewResult} (TemplateActivity shows "查看结果"). */
    private String resultScript(String no, Map<String, Object> w) {
        return (submission(no, w) != null ? "send('answerResult',{result:" + numOr(w, "viewResult", 2) + "});" : "") + "send('loadingHide',{});";
    }

    private String paperPage(Req r, String no) {
        Map<String, Object> w = work(r.p("workId"));
        boolean done = submission(no, w) != null;
        StringBuilder b = new StringBuilder("<h3>" + esc(str(w, "name")) + "</h3>\n<p>共 " + list(w.get("topics")).size() + " 题，满分 "
                + new Tally(null, w, null).totalScore + " 分，截止时间 " + esc(str(w, "workEndTime")) + "</p>\n<ol>");
        for (Object o : list(w.get("topics"))) b.append("<li>").append(esc(str(map(o), "topicContent"))).append("</li>");
        Map<String, Object> show = obj("seqId", w.get("seqId"), "workId", w.get("workId"), "workType", num(w, "workType"),
                "topicId", "", "isShowAnswer", done ? 1 : 0, "status", workStatus(no, w));
        b.append("</ol>\n<button onclick=\"send('showTopicList',").append(esc(Json.write(show))).append(")\">").append(done ? "查看解析" : "开始答题").append("</button>");
        return html(str(w, "name"), b.toString(), resultScript(no, w));
    }

    private String lecturePage(Req r, String no, boolean preview) {
        Map<String, Object> w = work(r.p("workId"));
        StringBuilder b = new StringBuilder("<h3>" + esc(str(w, "name")) + (preview ? "（预习）" : "（讲义）") + "</h3>\n");
        for (String line : String.valueOf(str(w, "lecture")).split("\n")) b.append("<p>").append(esc(line)).append("</p>\n");
        for (Object o : list(w.get("points")))
            b.append("<button onclick=\"send('tableView',").append(esc(Json.write(obj("seqId", w.get("seqId"), "workId", w.get("workId"),
                    "tablepointId", map(o).get("tablepointId"))))).append(")\">知识点：").append(esc(str(map(o), "title"))).append("</button>\n");
        String video = str(w, "videoUrl");
        if (!empty(video)) b.append("<button onclick=\"send('playingVideo',").append(esc(Json.write(obj("src", video.startsWith("/") ? base(r) + video : video))))
                .append(")\">播放视频</button>\n");
        if (!list(w.get("topics")).isEmpty()) b.append("<button onclick=\"send('showTopicList',").append(esc(Json.write(obj("seqId", w.get("seqId"),
                "workId", w.get("workId"), "workType", num(w, "workType"), "topicId", "", "status", workStatus(no, w))))).append(")\">开始练习</button>\n");
        return html(str(w, "name"), b.toString(), resultScript(no, w));
    }

    private String pointPage(Req r) {
        Map<String, Object> w = work(r.p("workId")), pt = null;
        for (Object o : list(w.get("points"))) if (pt == null || str(map(o), "tablepointId").equals(r.p("tablepointId"))) pt = map(o);
        StringBuilder b = new StringBuilder("<h3>" + esc(str(need(pt, "知识点不存在"), "title")) + "</h3>\n<table>");
        for (Object row : list(pt.get("rows"))) {
            b.append("<tr>");
            for (Object cell : list(row)) b.append("<td>").append(esc(str(cell))).append("</td>");
            b.append("</tr>");
        }
        return html(str(pt, "title"), b.append("</table>").toString(), "send('loadingHide',{});");
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    // ------------------------------------------------------------------ uploads and files

    /** Qiniu form upload: multipart token, key, file; answers {key, hash}. */
    private int qiniuUpload(Req r) throws IOException {
        Map<String, Object> parts = multipart(r.raw, r.contentType);
        Headers h = r.ex.getResponseHeaders();
        h.set("X-Reqid", "stub" + (nextId++));
        h.set("X-Log", "stub");
        if (!(parts.get("file") instanceof byte[])) return sendJson(r.ex, 400, obj("error", "file is missing"));
        if (!str(map(data.get("qiniu")), "token").equals(str(parts.get("token")))) return sendJson(r.ex, 401, obj("error", "bad token"));
        byte[] bytes = (byte[]) parts.get("file");
        String hash = md5(bytes), key = empty(str(parts.get("key"))) ? hash : str(parts.get("key"));
        files.put(key, bytes);
        fileTypes.put(key, parts.get("file.contentType") == null ? guessType(key) : str(parts.get("file.contentType")));
        return sendJson(r.ex, 200, obj("key", key, "hash", hash));
    }

    /** OSS put object: /oss/{bucket}/{key}, path style /{bucket}/{key}, or virtual-host style {bucket}.host/{key}; kept as bucket/key. */
    private int ossPut(Req r) throws IOException {
        String bucket = str(map(data.get("oss")), "bucketName"), host = String.valueOf(r.header("Host"));
        String key = r.path.startsWith("/oss/") ? r.path.substring(5) : host.startsWith(bucket + ".") ? bucket + r.path : r.path.substring(1);
        if (!key.contains("/") || key.endsWith("/")) return text(r.ex, 400, "object key missing");
        files.put(key, r.raw);
        fileTypes.put(key, r.contentType.equals("null") ? guessType(key) : r.contentType);
        r.ex.getResponseHeaders().set("ETag", "\"" + md5(r.raw).toUpperCase() + "\"");
        r.ex.getResponseHeaders().set("x-oss-request-id", "stub" + (nextId++));
        return send(r.ex, 200, "text/plain", new byte[0]);
    }

    private int getFile(Req r, String key) throws IOException {
        byte[] b = files.get(key);
        if (b == null && key.startsWith("video/")) return send(r.ex, 200, "video/mp4", "stand-in video bytes".getBytes(StandardCharsets.UTF_8));
        return b == null ? text(r.ex, 404, "no file " + key) : send(r.ex, 200, fileTypes.get(key), b);
    }

    private static String guessType(String key) {
        String k = key.toLowerCase();
        return k.endsWith(".png") ? "image/png" : k.endsWith(".jpg") || k.endsWith(".jpeg") ? "image/jpeg" : k.endsWith(".zip") ? "application/zip" : "application/octet-stream";
    }

    /** Minimal multipart/form-data reader: text fields as String, a part with a filename as byte[] (+ name.contentType). */
    static Map<String, Object> multipart(byte[] body, String contentType) {
        Map<String, Object> out = new LinkedHashMap<>();
        int bi = contentType.indexOf("boundary=");
        if (bi < 0) return out;
        byte[] delim = ("--" + contentType.substring(bi + 9).split(";")[0].trim().replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        for (int pos = indexOf(body, delim, 0), next; pos >= 0; pos = next) {
            int start = pos + delim.length + 2, headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            next = indexOf(body, delim, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(head), ct = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(head);
            if (!nm.find()) continue;
            out.put(nm.group(1), head.contains("filename=") ? content : new String(content, StandardCharsets.UTF_8));
            if (head.contains("filename=") && ct.find()) out.put(nm.group(1) + ".contentType", ct.group(1).trim());
        }
        return out;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ test helpers

    private Object stubState() {
        Map<String, Object> out = new LinkedHashMap<>(state), fs = new LinkedHashMap<>(), pushes = new LinkedHashMap<>();
        out.put("students", new ArrayList<>(students.values()));
        out.put("wrongTopics", data.get("wrongTopics"));
        for (Map.Entry<String, byte[]> e : files.entrySet()) fs.put(e.getKey(), obj("size", e.getValue().length, "contentType", fileTypes.get(e.getKey())));
        out.put("files", fs);
        for (Map<String, Object> l : lessons.values()) if (l.get("push") != null) pushes.put(str(l, "seqId"), l.get("push"));
        out.put("pushes", pushes);
        return out;
    }

    private int stubSms(Req r) throws IOException {
        Map<String, Object> m = lastSms(empty(r.p("phone")) ? null : r.p("phone"), empty(r.p("loginNo")) ? null : r.p("loginNo"));
        return m == null ? sendJson(r.ex, 404, obj("phone", r.p("phone"), "code", null))
                : sendJson(r.ex, 200, obj("phone", m.get("phone"), "loginNo", m.get("loginNo"), "code", m.get("code"), "used", m.get("used")));
    }

    private int stubPush(Req r) throws IOException {
        Map<String, Object> l = lessons.get(r.p("seqId"));
        if (l == null || !(r.json instanceof Map)) return sendJson(r.ex, 400, obj("error", "need ?seqId= of a lesson and a JSON object body"));
        l.put("pushVersion", (long) numOr(l, "pushVersion", 1) + 1);
        l.put("push", new LinkedHashMap<>(map(r.json)));
        return sendJson(r.ex, 200, pushOf(null, l));
    }

    /** Sets fields of the update record from a JSON object body (a null value removes the field); answers the record. */
    private int stubUpdate(Req r) throws IOException {
        if (!(r.json instanceof Map)) return sendJson(r.ex, 400, obj("error", "need a JSON object body"));
        Map<String, Object> u = map(data.get("update"));
        for (Map.Entry<String, Object> e : map(r.json).entrySet()) {
            if (e.getValue() == null) u.remove(e.getKey());
            else u.put(e.getKey(), e.getValue());
        }
        return sendJson(r.ex, 200, u);
    }

    // ------------------------------------------------------------------ small helpers

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) { return o instanceof Map ? (Map<String, Object>) o : null; }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) { return o instanceof List ? (List<Object>) o : new ArrayList<Object>(); }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
        return m;
    }

    static List<Object> arr(Object... v) { return new ArrayList<>(Arrays.asList(v)); }
    static String str(Object o) { return o instanceof Double && (Double) o % 1 == 0 ? String.valueOf(((Double) o).longValue()) : o == null ? null : o.toString(); }
    static String str(Map<String, Object> m, String k) { return m == null ? null : str(m.get(k)); }
    static int num(Map<String, Object> m, String k) { return numOr(m, k, 0); }
    static int numOr(Map<String, Object> m, String k, int def) { return (int) lng(m == null ? null : m.get(k), def); }
    static long lng(Map<String, Object> m, String k) { return lng(m == null ? null : m.get(k), 0); }
    static int toInt(String s) { return (int) lng(s, 0); }
    static int toInt(String s, int def) { return (int) lng(s, def); }

    static long lng(Object o, long def) {
        try {
            return o instanceof Number ? ((Number) o).longValue() : o == null ? def : (long) Double.parseDouble(o.toString().trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static boolean bool(Map<String, Object> m, String k) { return Arrays.asList("true", "1").contains(String.valueOf(m == null ? null : str(m.get(k)))); }
    static boolean empty(String s) { return s == null || s.trim().isEmpty(); }
    static String trim(String s) { return s == null ? null : s.trim(); }
    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }
    static String percent(int part, int whole) { return whole <= 0 ? "0%" : Math.round(part * 100.0 / whole) + "%"; }

    static String week(String date) {
        try {
            return WEEK[LocalDate.parse(date).getDayOfWeek().getValue() - 1];
        } catch (RuntimeException e) {
            return "";
        }
    }

    static String workTypeName(int t) {
        String[] n = {"练习", "课前预习", "入门测", "课中Pad题", "课后测", "课中测试", "试卷"};
        return t == 13 ? "AI练习" : t > 0 && t < n.length ? n[t] : n[0];
    }

    static String md5(String s) { return md5(s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8)); }

    static String md5(byte[] b) {
        try {
            return String.format("%032x", new java.math.BigInteger(1, MessageDigest.getInstance("MD5").digest(b)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ JSON reader / writer

    /** Small JSON reader (objects: LinkedHashMap, arrays: ArrayList, numbers: Long or Double) and writer. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) { this.s = s; }

        static Object parse(String text) {
            Json j = new Json(text);
            Object v = j.value();
            if (j.skip() < text.length()) throw j.error("trailing text");
            return v;
        }

        private IllegalArgumentException error(String what) { return new IllegalArgumentException("JSON: " + what + " at " + i); }

        private int skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
            return i;
        }

        /** The next non-blank character, which must be one of expected (null: any). */
        private char next(String expected) {
            if (skip() >= s.length()) throw error("unexpected end");
            char c = s.charAt(i++);
            if (expected != null && expected.indexOf(c) < 0) throw error("expected one of " + expected);
            return c;
        }

        private boolean empty(char close) {
            boolean e = skip() < s.length() && s.charAt(i) == close;
            if (e) i++;
            return e;
        }

        private Object value() {
            char c = next(null);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                if (!empty('}')) do {
                    next("\"");
                    String k = string();
                    next(":");
                    m.put(k, value());
                } while (next(",}") == ',');
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                if (!empty(']')) do l.add(value()); while (next(",]") == ',');
                return l;
            }
            if (c == '"') return string();
            int st = --i;
            while (i < s.length() && Character.isLetterOrDigit(s.charAt(i)) || i < s.length() && "+-.".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(st, i);
            if (n.equals("true") || n.equals("false")) return Boolean.valueOf(n);
            if (n.equals("null")) return null;
            try {
                return n.matches("-?\\d{1,18}") ? (Object) Long.parseLong(n) : (Object) Double.parseDouble(n);
            } catch (NumberFormatException e) {
                throw error("bad value " + n);
            }
        }

        private String string() {
            StringBuilder b = new StringBuilder();
            for (char c; (c = s.charAt(i++)) != '"'; ) {
                if (c != '\\') b.append(c);
                else if ((c = s.charAt(i++)) == 'u') b.append((char) Integer.parseInt(s.substring(i, i += 4), 16));
                else b.append(c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c);
            }
            return b.toString();
        }

        static String write(Object o) { return write(new StringBuilder(), o).toString(); }

        private static StringBuilder write(StringBuilder b, Object o) {
            if (o instanceof Map) {
                String sep = "{";
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                    write(quote(b.append(sep), String.valueOf(e.getKey())).append(':'), e.getValue());
                    sep = ",";
                }
                return b.append(sep.equals("{") ? "{}" : "}");
            }
            if (o instanceof Collection) {
                String sep = "[";
                for (Object x : (Collection<?>) o) {
                    write(b.append(sep), x);
                    sep = ",";
                }
                return b.append(sep.equals("[") ? "[]" : "]");
            }
            if (o instanceof Double || o instanceof Float) {
                double d = ((Number) o).doubleValue();
                return b.append(Double.isNaN(d) || Double.isInfinite(d) ? "null" : d % 1 == 0 && Math.abs(d) < 1e15 ? String.valueOf((long) d) : String.valueOf(d));
            }
            if (o == null || o instanceof Number || o instanceof Boolean) return b.append(o);
            return o instanceof byte[] ? b.append(((byte[]) o).length) : quote(b, o.toString());
        }

        /** Escapes quotes and controls, and also < > & so that the text can sit inside a script or an attribute. */
        private static StringBuilder quote(StringBuilder b, String s) {
            b.append('"');
            for (char c : s.toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c == '\n') b.append("\\n");
                else if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\u2028' || c == '\u2029') b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            return b.append('"');
        }
    }
}

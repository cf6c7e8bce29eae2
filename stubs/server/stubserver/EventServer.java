// Stand-in for the event server, which can't be had here. It answers the calls of the app's
// CallServerInterface from data kept in memory, seeded from stubs/server/seed.json, and writes
// lead exports, printed badges and confirmation e-mails into an output folder that it names when
// it starts. Run it with the command in README.md.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class EventServer {

    public static final int PORT = 8089;
    private static final String GREEN = "61A648", RED = "D32F2F", BLUE = "1976D2";

    private final HttpServer http;
    private final Path outputDir;
    private final JsonObject data;
    private final Gson gson = new Gson();

    public EventServer(int port, Path seed, Path outputDir) throws IOException {
        this.data = new JsonParser().parse(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8))
                .getAsJsonObject();
        this.outputDir = Files.createDirectories(outputDir);
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::handle);
    }

    /** Starts a server on the app's port with the seed data and a new output folder. */
    public static EventServer start() throws IOException {
        EventServer server = new EventServer(PORT, Paths.get("stubs/server/seed.json"),
                Files.createTempDirectory("event-server-"));
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public Path outputDir() {
        return outputDir;
    }

    public static void main(String[] args) throws IOException {
        EventServer server = start();
        System.out.println("Event server on http://localhost:" + PORT + "/ (the app's mainUrl and happennUrl)");
        System.out.println("Output folder: " + server.outputDir);
    }

    private static class Reply extends Exception {
        final int code;

        Reply(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String body;
        try {
            body = gson.toJson(answer(exchange));
        } catch (Reply reply) {
            code = reply.code;
            body = gson.toJson(message("Message", reply.getMessage()));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Paths are /{prefix}/{call} or /{prefix}/{projectId}/{languageId}/{call}. */
    private Object answer(HttpExchange exchange) throws IOException, Reply {
        String[] path = exchange.getRequestURI().getPath().replaceAll("^/+", "").split("/");
        String call = path[path.length - 1];
        int projectId = path.length == 4 ? Integer.parseInt(path[1]) : 0;
        int languageId = path.length == 4 ? Integer.parseInt(path[2]) : 0;
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        String requestBody = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(parse(requestBody));
        } else if (type != null && type.startsWith("application/json")) {
            for (Map.Entry<String, JsonElement> e : new JsonParser().parse(requestBody).getAsJsonObject().entrySet()) {
                params.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
            }
        }
        JsonObject account = authenticate(exchange.getRequestHeaders().getFirst("Authorization"));
        switch (call) {
            case "Login":
                return login(account);
            case "AddExhibitorUser":
                return addExhibitorUser(account, params);
            case "GetLeadsForUser":
                return leadsForUser(account);
            case "ScanLead":
                return scanLead(account, params.get("c"));
            case "DeleteLead":
                return deleteLead(account, params.get("id"));
            case "GetLeadDetails":
                return leadDetails(account, params.get("id"));
            case "ExportLeadsToExcel":
                return exportLeads(account);
            case "GetSeminarsAndPrinters":
                return seminarsAndPrinters(project(account, projectId), languageId);
            case "CheckRegistered":
                return checkRegistered(project(account, projectId), params);
            case "SearchRegistered":
                return search(project(account, projectId), params);
            case "GetStatistics":
                return statistics(project(account, projectId), checkpoint(params.get("activityId")));
            case "GetRegisterdStatistic":
                return registered(project(account, projectId), params);
            case "SendConfirmationEmail":
                return confirmationEmail(project(account, projectId), params.get("registerId"));
            case "GenerateBadgeAsync":
                return printBadge(project(account, projectId), params);
            default:
                throw new Reply(404, "No call " + call);
        }
    }

    private static Map<String, String> parse(String encoded) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return params;
        }
        for (String pair : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], "UTF-8"),
                    kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return params;
    }

    /** Basic auth: base64 of user:password, which is also the hash the app stores. */
    private JsonObject authenticate(String header) throws Reply {
        if (header != null && header.startsWith("Basic ")) {
            try {
                String[] credentials = new String(Base64.getDecoder().decode(header.substring(6).trim()),
                        StandardCharsets.UTF_8).split(":", 2);
                for (JsonObject account : list("accounts")) {
                    if (account.get("UserName").getAsString().equals(credentials[0]) && credentials.length == 2
                            && account.get("Password").getAsString().equals(credentials[1])) {
                        return account;
                    }
                }
            } catch (IllegalArgumentException e) {
                // not base64: refused below
            }
        }
        throw new Reply(401, "Wrong user name or password");
    }

    private static String hash(JsonObject account) {
        return Base64.getEncoder().encodeToString((account.get("UserName").getAsString() + ":"
                + account.get("Password").getAsString()).getBytes(StandardCharsets.UTF_8));
    }

    private List<JsonObject> list(String name) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray(name)) {
            items.add(element.getAsJsonObject());
        }
        return items;
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    private static Map<String, Object> message(String key, Object value) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put(key, value);
        return reply;
    }

    private static JsonObject user(JsonObject account) {
        JsonObject user = new JsonObject();
        for (String key : new String[]{"UserName", "Password", "UserType", "UserLanguageId", "Organization", "RealName"}) {
            user.add(key, account.get(key));
        }
        return user;
    }

    private Map<String, Object> login(JsonObject account) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("User", user(account));
        List<JsonObject> projects = new ArrayList<>();
        for (JsonObject project : list("projects")) {
            if (project.get("Organizer").getAsString().equals(text(account, "UserName"))) {
                projects.add(project);
            }
        }
        reply.put("Projects", projects);
        List<Map<String, Object>> exhibitorUsers = new ArrayList<>();
        for (JsonObject other : list("accounts")) {
            if (text(other, "Exhibitor").equals(text(account, "UserName"))) {
                Map<String, Object> exhibitorUser = new LinkedHashMap<>();
                exhibitorUser.put("Username", text(other, "UserName"));
                exhibitorUser.put("Realname", text(other, "RealName"));
                exhibitorUser.put("hash", hash(other));
                exhibitorUsers.add(exhibitorUser);
            }
        }
        reply.put("ExhibitorList", exhibitorUsers);
        return reply;
    }

    private Map<String, Object> addExhibitorUser(JsonObject exhibitor, Map<String, String> params) throws Reply {
        if (!"Exhibitor".equals(text(exhibitor, "UserType"))) {
            throw new Reply(403, "Only an exhibitor adds users");
        }
        String email = params.getOrDefault("email", "").trim();
        for (JsonObject account : list("accounts")) {
            if (account.get("UserName").getAsString().equalsIgnoreCase(email)) {
                throw new Reply(409, email + " already has an account");
            }
        }
        JsonObject account = new JsonObject();
        account.addProperty("UserName", email);
        account.addProperty("Password", UUID.randomUUID().toString().substring(0, 8));
        account.addProperty("UserType", "ExhibitorUser");
        account.add("UserLanguageId", exhibitor.get("UserLanguageId"));
        account.add("Organization", exhibitor.get("Organization"));
        account.addProperty("RealName", (params.getOrDefault("firstName", "") + " "
                + params.getOrDefault("lastName", "")).trim());
        account.addProperty("Telephone", params.getOrDefault("telephone", ""));
        account.add("Exhibitor", exhibitor.get("UserName"));
        data.getAsJsonArray("accounts").add(account);
        return login(account);
    }

    private JsonObject exhibitorUser(JsonObject account) throws Reply {
        if (!"ExhibitorUser".equals(text(account, "UserType"))) {
            throw new Reply(403, "Only an exhibitor user has leads");
        }
        return account;
    }

    private JsonObject person(int registeredId) throws Reply {
        for (JsonObject person : list("persons")) {
            if (person.get("RegisteredId").getAsInt() == registeredId) {
                return person;
            }
        }
        throw new Reply(404, "No registration " + registeredId);
    }

    private static String name(JsonObject person) {
        return text(person, "PersonFirstName") + " " + text(person, "PersonLastName");
    }

    private JsonObject lead(JsonObject account, String id) throws Reply {
        for (JsonObject lead : list("leads")) {
            if (String.valueOf(lead.get("Id").getAsInt()).equals(id)
                    && lead.get("User").getAsString().equals(text(account, "UserName"))) {
                return lead;
            }
        }
        throw new Reply(404, "No lead " + id);
    }

    private Map<String, Object> leadsForUser(JsonObject account) throws Reply {
        exhibitorUser(account);
        List<Map<String, Object>> leads = new ArrayList<>();
        for (JsonObject lead : list("leads")) {
            if (lead.get("User").getAsString().equals(text(account, "UserName"))) {
                Map<String, Object> prospect = new LinkedHashMap<>();
                prospect.put("Id", lead.get("Id").getAsInt());
                prospect.put("Name", name(person(lead.get("RegisteredId").getAsInt())));
                leads.add(prospect);
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("User", user(account));
        reply.put("Leads", leads);
        return reply;
    }

    private JsonObject badge(List<JsonObject> persons, String badgeNo) {
        for (JsonObject person : persons) {
            if (text(person, "BadgeNoMiddle").equalsIgnoreCase(badgeNo == null ? "" : badgeNo.trim())) {
                return person;
            }
        }
        return null;
    }

    private Map<String, Object> scanLead(JsonObject account, String code) throws Reply {
        exhibitorUser(account);
        JsonObject person = badge(list("persons"), code);
        if (person == null) {
            throw new Reply(404, "No badge " + code);
        }
        for (JsonObject lead : list("leads")) {
            if (lead.get("User").getAsString().equals(text(account, "UserName"))
                    && lead.get("RegisteredId").equals(person.get("RegisteredId"))) {
                return message("Message", name(person) + " is already one of your leads");
            }
        }
        int id = 1;
        for (JsonObject lead : list("leads")) {
            id = Math.max(id, lead.get("Id").getAsInt() + 1);
        }
        JsonObject lead = new JsonObject();
        lead.addProperty("Id", id);
        lead.add("User", account.get("UserName"));
        lead.add("RegisteredId", person.get("RegisteredId"));
        data.getAsJsonArray("leads").add(lead);
        return message("Message", name(person) + " saved as a lead");
    }

    private Map<String, Object> deleteLead(JsonObject account, String id) throws Reply {
        data.getAsJsonArray("leads").remove(lead(exhibitorUser(account), id));
        return message("Message", "Lead deleted");
    }

    private Map<String, Object> leadDetails(JsonObject account, String id) throws Reply {
        JsonObject person = person(lead(exhibitorUser(account), id).get("RegisteredId").getAsInt());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonObject field : list("fields")) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("Key", field.getAsJsonArray("FieldLanguageTexts").get(0).getAsJsonObject().get("Text").getAsString());
            row.put("Value", text(person, field.get("UseColumn").getAsString()));
            rows.add(row);
        }
        return message("LeadDetail", rows);
    }

    /** An exhibitor exports the leads of all its users, an exhibitor user its own. */
    private Map<String, Object> exportLeads(JsonObject account) throws Reply, IOException {
        if (!"Exhibitor".equals(text(account, "UserType")) && !"ExhibitorUser".equals(text(account, "UserType"))) {
            throw new Reply(403, "Only exhibitors export leads");
        }
        StringBuilder csv = new StringBuilder("Lead;User;");
        for (JsonObject field : list("fields")) {
            csv.append(field.getAsJsonArray("FieldLanguageTexts").get(0).getAsJsonObject().get("Text").getAsString()).append(';');
        }
        csv.append('\n');
        int count = 0;
        for (JsonObject lead : list("leads")) {
            String owner = lead.get("User").getAsString();
            JsonObject ownerAccount = null;
            for (JsonObject other : list("accounts")) {
                if (other.get("UserName").getAsString().equals(owner)) {
                    ownerAccount = other;
                }
            }
            if (owner.equals(text(account, "UserName"))
                    || (ownerAccount != null && text(ownerAccount, "Exhibitor").equals(text(account, "UserName")))) {
                JsonObject person = person(lead.get("RegisteredId").getAsInt());
                csv.append(lead.get("Id").getAsInt()).append(';').append(owner).append(';');
                for (JsonObject field : list("fields")) {
                    csv.append(text(person, field.get("UseColumn").getAsString())).append(';');
                }
                csv.append('\n');
                count++;
            }
        }
        Path file = outputDir.resolve("leads-" + text(account, "UserName").replaceAll("[^A-Za-z0-9.@-]", "_") + ".csv");
        Files.write(file, csv.toString().getBytes(StandardCharsets.UTF_8));
        return message("Message", count + " leads exported to " + file);
    }

    private JsonObject project(JsonObject account, int projectId) throws Reply {
        for (JsonObject project : list("projects")) {
            if (project.get("ProjectId").getAsInt() == projectId
                    && project.get("Organizer").getAsString().equals(text(account, "UserName"))) {
                return project;
            }
        }
        throw new Reply(404, "No project " + projectId);
    }

    private List<JsonObject> persons(JsonObject project) {
        List<JsonObject> persons = new ArrayList<>();
        for (JsonObject person : list("persons")) {
            if (person.get("ProjectId").equals(project.get("ProjectId"))) {
                persons.add(person);
            }
        }
        return persons;
    }

    private Map<String, Object> seminarsAndPrinters(JsonObject project, int languageId) {
        Map<String, Object> reply = new LinkedHashMap<>();
        List<JsonObject> seminars = new ArrayList<>(), printers = new ArrayList<>(), fields = new ArrayList<>();
        for (JsonObject seminar : list("seminars")) {
            if (seminar.get("ProjectId").equals(project.get("ProjectId"))) {
                seminars.add(seminar);
            }
        }
        for (JsonObject printer : list("printers")) {
            if (printer.get("ProjectId").equals(project.get("ProjectId"))) {
                printers.add(printer);
            }
        }
        // the texts of the asked language come first
        for (JsonObject field : list("fields")) {
            JsonObject copy = field.deepCopy();
            JsonArray texts = new JsonArray();
            for (int pass = 0; pass < 2; pass++) {
                for (JsonElement text : field.getAsJsonArray("FieldLanguageTexts")) {
                    int language = text.getAsJsonObject().getAsJsonObject("Language").get("LanguageId").getAsInt();
                    if ((language == languageId) == (pass == 0)) {
                        texts.add(text);
                    }
                }
            }
            copy.add("FieldLanguageTexts", texts);
            fields.add(copy);
        }
        reply.put("Seminars", seminars);
        reply.put("PrintClients", printers);
        reply.put("Fields", fields);
        return reply;
    }

    /** The main checkpoint is "", which the app sends as "" or "null". */
    private static String checkpoint(String seminarId) {
        return seminarId == null || "null".equals(seminarId) ? "" : seminarId;
    }

    private static boolean isIn(JsonObject person, String checkpoint) {
        for (JsonElement place : person.getAsJsonArray("CheckedIn")) {
            if (place.getAsString().equals(checkpoint)) {
                return true;
            }
        }
        return false;
    }

    private static boolean booked(JsonObject person, String checkpoint) {
        if (checkpoint.isEmpty()) {
            return true;
        }
        for (JsonElement seminar : person.getAsJsonArray("Seminars")) {
            if (seminar.getAsString().equals(checkpoint)) {
                return true;
            }
        }
        return false;
    }

    private List<Map<String, Object>> fieldValues(JsonObject person, String fieldIds) {
        List<Map<String, Object>> values = new ArrayList<>();
        for (String id : fieldIds == null ? new String[0] : fieldIds.split(",")) {
            for (JsonObject field : list("fields")) {
                if (String.valueOf(field.get("FieldId").getAsInt()).equals(id.trim())) {
                    Map<String, Object> value = new LinkedHashMap<>();
                    value.put("FieldId", field.get("FieldId").getAsInt());
                    value.put("Length", field.get("Length").getAsInt());
                    value.put("UseColumn", field.get("UseColumn").getAsString());
                    value.put("Value", text(person, field.get("UseColumn").getAsString()));
                    values.add(value);
                }
            }
        }
        return values;
    }

    /**
     * Checks a badge in at the seminar (or the main checkpoint), or out in check-out mode or when
     * isScanner is false. A second entry is refused unless multipleEntries is on.
     */
    private Map<String, Object> checkRegistered(JsonObject project, Map<String, String> params) throws Reply, IOException {
        String checkpoint = checkpoint(params.get("seminarId"));
        JsonObject person = badge(persons(project), params.get("badgeNoMiddle"));
        boolean out = Boolean.parseBoolean(params.get("checkOutScanner")) || !Boolean.parseBoolean(params.get("isScanner"));
        String message;
        String color = RED;
        boolean success = false;
        if (person == null) {
            message = "Badge " + params.get("badgeNoMiddle") + " is not registered";
        } else if (!booked(person, checkpoint)) {
            message = name(person) + " has not booked this seminar";
        } else if (out && !isIn(person, checkpoint)) {
            message = name(person) + " is not checked in";
        } else if (out) {
            JsonArray places = person.getAsJsonArray("CheckedIn");
            for (int i = places.size() - 1; i >= 0; i--) {
                if (places.get(i).getAsString().equals(checkpoint)) {
                    places.remove(i);
                }
            }
            message = name(person) + " checked out";
            color = BLUE;
            success = true;
        } else if (isIn(person, checkpoint) && !Boolean.parseBoolean(params.get("multipleEntries"))) {
            message = name(person) + " is already checked in";
        } else {
            if (!isIn(person, checkpoint)) {
                person.getAsJsonArray("CheckedIn").add(checkpoint);
            }
            message = "Welcome " + name(person);
            color = GREEN;
            success = true;
            if (Boolean.parseBoolean(params.get("printBadge"))) {
                message += ". " + writeBadge(person, params.get("printClientId"));
            }
        }
        int count = 0;
        for (JsonObject other : persons(project)) {
            count += isIn(other, checkpoint) ? 1 : 0;
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("isChecked", person != null && isIn(person, checkpoint));
        reply.put("checkedPersonCount", count);
        reply.put("checkedTicketsCount", count);
        reply.put("printBadge", Boolean.parseBoolean(params.get("printBadge")));
        reply.put("message", message);
        reply.put("fieldList", person == null ? new ArrayList<>() : fieldValues(person, params.get("fieldIds")));
        reply.put("displayColor", color);
        reply.put("successSound", success);
        return reply;
    }

    /** Matches names, "first last" and badge numbers; with onlyBooked, only the seminars' bookings. */
    private List<Map<String, Object>> search(JsonObject project, Map<String, String> params) {
        String text = params.getOrDefault("badgeNo", "").trim().toLowerCase();
        List<String> seminars = new ArrayList<>();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getKey().startsWith("searchBySeminar[") || param.getKey().equals("seminar")) {
                seminars.add(checkpoint(param.getValue()));
            }
        }
        String checkpoint = seminars.isEmpty() ? "" : seminars.get(0);
        List<Map<String, Object>> results = new ArrayList<>();
        for (JsonObject person : persons(project)) {
            boolean bookedOne = seminars.isEmpty();
            for (String seminar : seminars) {
                bookedOne |= booked(person, seminar);
            }
            if (!text.isEmpty() && (name(person).toLowerCase().contains(text)
                    || text(person, "BadgeNoMiddle").toLowerCase().contains(text))
                    && (bookedOne || !Boolean.parseBoolean(params.get("onlyBooked")))) {
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("Scanned", isIn(person, checkpoint));
                result.put("BadgeNoMiddle", text(person, "BadgeNoMiddle"));
                result.put("RegisterId", String.valueOf(person.get("RegisteredId").getAsInt()));
                result.put("Fields", fieldValues(person, params.get("fieldIds")));
                results.add(result);
            }
        }
        return results;
    }

    private List<Map<String, Object>> statistics(JsonObject project, String checkpoint) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonObject type : list("personTypes")) {
            int total = 0, arrived = 0;
            for (JsonObject person : persons(project)) {
                if (person.get("PersonTypeNo").equals(type.get("PersonTypeNo")) && booked(person, checkpoint)) {
                    total++;
                    arrived += isIn(person, checkpoint) ? 1 : 0;
                }
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("PersonTypeNo", type.get("PersonTypeNo").getAsInt());
            row.put("Name", type.get("Name").getAsString());
            row.put("Total", total);
            row.put("Arrived", arrived);
            row.put("NoShows", total - arrived);
            rows.add(row);
        }
        return rows;
    }

    /** informationType is Registered, Arrived or NoShowsPersonType. */
    private List<JsonObject> registered(JsonObject project, Map<String, String> params) {
        String checkpoint = checkpoint(params.get("activityId"));
        String information = params.getOrDefault("informationType", "Registered");
        List<JsonObject> attendees = new ArrayList<>();
        for (JsonObject person : persons(project)) {
            boolean in = isIn(person, checkpoint);
            if (String.valueOf(person.get("PersonTypeNo").getAsInt()).equals(params.get("personType"))
                    && booked(person, checkpoint)
                    && ("Registered".equals(information) || ("Arrived".equals(information) == in))) {
                JsonObject attendee = person.deepCopy();
                attendee.addProperty("IsChecked", in);
                attendees.add(attendee);
            }
        }
        return attendees;
    }

    private Map<String, Object> confirmationEmail(JsonObject project, String registerId) throws Reply, IOException {
        JsonObject person = person(Integer.parseInt(registerId));
        String email = text(person, "PersonEmail");
        if (email.isEmpty()) {
            return message("Message", name(person) + " has no e-mail address");
        }
        Path file = outputDir.resolve("confirmation-" + registerId + ".eml");
        Files.write(file, ("To: " + email + "\nSubject: Your registration for " + text(project, "NameLong")
                + "\n\nDear " + name(person) + ",\n\nyou are registered with badge number "
                + text(person, "BadgeNoMiddle") + ".\n").getBytes(StandardCharsets.UTF_8));
        return message("Message", "Confirmation sent to " + email);
    }

    private Map<String, Object> printBadge(JsonObject project, Map<String, String> params) throws Reply, IOException {
        return message("Content", writeBadge(person(Integer.parseInt(params.get("id"))), params.get("printClientId")));
    }

    private String writeBadge(JsonObject person, String printClientId) throws Reply, IOException {
        for (JsonObject printer : list("printers")) {
            if (String.valueOf(printer.get("PrintClientId").getAsInt()).equals(printClientId)) {
                Path file = outputDir.resolve("badge-" + person.get("RegisteredId").getAsInt() + ".txt");
                Files.write(file, (name(person) + "\n" + text(person, "CompanyName") + "\n"
                        + text(person, "BadgeNoMiddle") + "\n").getBytes(StandardCharsets.UTF_8));
                return "Badge of " + name(person) + " sent to " + printer.get("PrintClientName").getAsString();
            }
        }
        throw new Reply(400, "No printer " + printClientId);
    }
}

// Stand-in for the token service and the app's API: the accounts, their tokens and their data,
// kept in memory by StandInServer. The todos, parties and addresses come from the JSON files
// beside this class.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class StandInApi {

    static final int EXPIRES_IN_SECONDS = 3600;

    private static final long DAY_MILLIS = 86400000L;

    /**
     * The taxation request fields that must hold a value; the forms let no step pass without
     * them. The house number suffixes, money supplier and comment may be empty.
     */
    private static final String[] REQUIRED_TAXATION_TEXTS = {"initials", "lastname", "email", "gender", "phonenumber",
            "postalcode", "housenumber", "street", "city",
            "taxationPostalcode", "taxationHousenumber", "taxationStreet", "taxationCity"};

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private final JsonArray todoTemplates = readJson("todos.json").getAsJsonArray();
    private final JsonArray parties = readJson("parties.json").getAsJsonArray();
    private final JsonArray addresses = readJson("addresses.json").getAsJsonArray();

    static class Answer {
        final int status;
        final JsonObject body;

        Answer(int status, JsonObject body) {
            this.status = status;
            this.body = body;
        }
    }

    private static class Account {
        final boolean anonymous;
        final String password;
        Instant purchaseAgreementDate;
        Instant keyTransferDate;
        final List<JsonObject> todos = new ArrayList<>();
        JsonObject taxationRequest;

        Account(boolean anonymous, String password) {
            this.anonymous = anonymous;
            this.password = password;
        }
    }

    private static class Token {
        final Account account;
        final long expiresAt;

        Token(Account account, long expiresAt) {
            this.account = account;
            this.expiresAt = expiresAt;
        }
    }

    /**
     * Token service. grant_type "password" makes the account on the first use of a username and
     * then wants the same password; the Facebook and Google grants map the access_token to an
     * account.
     */
    Answer token(Map<String, String> form) {
        String grantType = form.get("grant_type");
        Account account;
        if ("password".equals(grantType)) {
            String username = form.get("username");
            String password = form.get("password");
            if (isEmpty(username) || isEmpty(password)) {
                return error(400, "invalid_request");
            }
            account = accounts.get("password:" + username);
            if (account == null) {
                account = new Account(true, password);
                accounts.put("password:" + username, account);
            } else if (!account.password.equals(password)) {
                return error(400, "invalid_grant");
            }
        } else if ("FacebookAccessToken".equals(grantType) || "GoogleAccessToken".equals(grantType)) {
            String accessToken = form.get("access_token");
            if (isEmpty(accessToken)) {
                return error(400, "invalid_request");
            }
            String key = grantType + ":" + accessToken;
            account = accounts.get(key);
            if (account == null) {
                account = new Account(false, null);
                accounts.put(key, account);
            }
        } else {
            return error(400, "unsupported_grant_type");
        }

        String accessToken = UUID.randomUUID().toString();
        tokens.put(accessToken, new Token(account, System.currentTimeMillis() + EXPIRES_IN_SECONDS * 1000L));
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", accessToken);
        answer.addProperty("expires_in", EXPIRES_IN_SECONDS);
        return new Answer(200, answer);
    }

    /**
     * One API operation for the account of the bearer token.
     */
    Answer call(String operation, String authorization, String body) {
        Token token = null;
        if (authorization != null && authorization.startsWith("Bearer ")) {
            token = tokens.get(authorization.substring("Bearer ".length()));
        }
        if (token == null || token.expiresAt < System.currentTimeMillis()) {
            return message(401, "Onbekende of verlopen token");
        }
        Account account = token.account;

        JsonObject request;
        try {
            JsonElement parsed = JsonParser.parseString(body);
            request = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return message(400, "Geen geldige JSON");
        }

        switch (operation) {
            case "GetUserSettings":
                return getUserSettings(account);
            case "SubmitPurchaseAgreementDate":
                account.purchaseAgreementDate = readDate(request, "purchaseAgreementDate");
                return account.purchaseAgreementDate == null ? message(400, "Geen geldige datum") : ok(new JsonObject());
            case "SubmitKeyTransferDate":
                account.keyTransferDate = readDate(request, "keyTransferDate");
                return account.keyTransferDate == null ? message(400, "Geen geldige datum") : ok(new JsonObject());
            case "CreateInitialTodos":
                return createInitialTodos(account);
            case "GetTodos":
                return getTodos(account);
            case "SubmitTodoComplete":
                return submitTodoComplete(account, request);
            case "GetPartyDescriptions":
                JsonObject answer = new JsonObject();
                answer.add("parties", parties.deepCopy());
                return ok(answer);
            case "GetAddressByPostalcodeAndHousenumber":
                return getAddress(request);
            case "GetProfile":
                return getProfile(account);
            case "RequestTaxation":
                return requestTaxation(account, request);
            default:
                return message(404, "Onbekende operatie " + operation);
        }
    }

    private Answer getUserSettings(Account account) {
        JsonObject answer = new JsonObject();
        if (account.purchaseAgreementDate != null) {
            answer.addProperty("purchaseAgreementDate", account.purchaseAgreementDate.toString());
        }
        if (account.keyTransferDate != null) {
            answer.addProperty("keyTransferDate", account.keyTransferDate.toString());
        }
        return ok(answer);
    }

    private Answer createInitialTodos(Account account) {
        if (account.todos.isEmpty()) {
            for (JsonElement template : todoTemplates) {
                JsonObject todo = template.getAsJsonObject().deepCopy();
                todo.addProperty("id", UUID.randomUUID().toString());
                todo.addProperty("completed", false);
                account.todos.add(todo);
            }
        }
        return ok(new JsonObject());
    }

    /**
     * Each todo's deadline is the purchase-agreement date plus its daysAfterStart, or else the
     * key-transfer date minus its daysBeforeEnd, as TaskDataSource.editDueDate computes due dates;
     * none while that date is unknown.
     */
    private Answer getTodos(Account account) {
        JsonArray todos = new JsonArray();
        for (JsonObject stored : account.todos) {
            JsonObject todo = stored.deepCopy();
            todo.remove("daysAfterStart");
            todo.remove("daysBeforeEnd");
            Instant deadline = null;
            if (stored.has("daysAfterStart") && account.purchaseAgreementDate != null) {
                deadline = account.purchaseAgreementDate.plusMillis(DAY_MILLIS * stored.get("daysAfterStart").getAsInt());
            } else if (stored.has("daysBeforeEnd") && account.keyTransferDate != null) {
                deadline = account.keyTransferDate.minusMillis(DAY_MILLIS * stored.get("daysBeforeEnd").getAsInt());
            }
            if (deadline != null) {
                todo.addProperty("deadLineOn", deadline.toString());
            }
            todos.add(todo);
        }
        JsonObject answer = new JsonObject();
        answer.add("todos", todos);
        return ok(answer);
    }

    private Answer submitTodoComplete(Account account, JsonObject request) {
        String todoId = readText(request, "todoId");
        JsonElement completed = request.get("completed");
        if (todoId == null || completed == null || !completed.isJsonPrimitive() || !completed.getAsJsonPrimitive().isBoolean()) {
            return message(400, "todoId en completed zijn verplicht");
        }
        for (JsonObject todo : account.todos) {
            if (todo.get("id").getAsString().equalsIgnoreCase(todoId)) {
                todo.addProperty("completed", completed.getAsBoolean());
                return ok(new JsonObject());
            }
        }
        return message(404, "Onbekende todo " + todoId);
    }

    /**
     * Street and city for a postal code (spaces and case do not count) and a house number (its
     * leading digits) within an entry's range; empty strings when none matches.
     */
    private Answer getAddress(JsonObject request) {
        String postalcode = readText(request, "postalcode");
        String housenumber = readText(request, "housenumber");
        String street = "";
        String city = "";
        if (postalcode != null && housenumber != null) {
            String code = postalcode.replaceAll("\\s", "").toUpperCase();
            String digits = housenumber.trim().replaceAll("^(\\d*).*$", "$1");
            if (!digits.isEmpty() && digits.length() < 9) {
                int number = Integer.parseInt(digits);
                for (JsonElement element : addresses) {
                    JsonObject address = element.getAsJsonObject();
                    if (address.get("postalcode").getAsString().equals(code)
                            && number >= address.get("from").getAsInt() && number <= address.get("to").getAsInt()) {
                        street = address.get("street").getAsString();
                        city = address.get("city").getAsString();
                    }
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("street", street);
        answer.addProperty("city", city);
        return ok(answer);
    }

    /**
     * The profile holds what the account gave in its last taxation request; it is empty for an
     * anonymous account and before any request.
     */
    private Answer getProfile(Account account) {
        JsonObject profile = new JsonObject();
        JsonObject given = account.taxationRequest;
        if (!account.anonymous && given != null) {
            profile.add("initials", given.get("initials"));
            profile.add("lastName", given.get("lastname"));
            profile.add("email", given.get("email"));
            profile.add("gender", given.get("gender"));
            profile.add("mobilePhone", given.get("phonenumber"));
            JsonObject address = new JsonObject();
            address.add("postalCode", given.get("postalcode"));
            String suffix = readText(given, "housenumberSuffix");
            address.addProperty("housenumber", readText(given, "housenumber") + (suffix == null ? "" : suffix));
            profile.add("address", address);
        }
        return ok(profile);
    }

    private Answer requestTaxation(Account account, JsonObject request) {
        for (String field : REQUIRED_TAXATION_TEXTS) {
            String value = readText(request, field);
            if (value == null || value.trim().isEmpty()) {
                return message(400, "Veld " + field + " ontbreekt");
            }
        }
        JsonElement price = request.get("taxationPrice");
        if (price == null || !price.isJsonPrimitive() || !price.getAsJsonPrimitive().isNumber()) {
            return message(400, "Veld taxationPrice ontbreekt");
        }
        JsonElement nhg = request.get("taxationNHG");
        if (nhg == null || !nhg.isJsonPrimitive() || !nhg.getAsJsonPrimitive().isBoolean()) {
            return message(400, "Veld taxationNHG ontbreekt");
        }
        account.taxationRequest = request;
        return ok(new JsonObject());
    }

    private static String readText(JsonObject object, String field) {
        JsonElement value = object.get(field);
        if (value == null || !value.isJsonPrimitive()) {
            return null;
        }
        return value.getAsString();
    }

    private static Instant readDate(JsonObject object, String field) {
        String text = readText(object, field);
        if (text == null) {
            return null;
        }
        try {
            return OffsetDateTime.parse(text).toInstant();
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static Answer ok(JsonObject body) {
        return new Answer(200, body);
    }

    private static Answer message(int status, String text) {
        JsonObject body = new JsonObject();
        body.addProperty("message", text);
        return new Answer(status, body);
    }

    private static Answer error(int status, String error) {
        JsonObject body = new JsonObject();
        body.addProperty("error", error);
        return new Answer(status, body);
    }

    private static JsonElement readJson(String name) {
        try (Reader reader = new InputStreamReader(StandInApi.class.getResourceAsStream("/standin/" + name), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read /standin/" + name, e);
        }
    }
}

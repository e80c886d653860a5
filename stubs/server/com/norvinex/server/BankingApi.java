// Stand-in server part for banking and personal loans: product categories, banks (with the products
// they offer), branches (looked up by IFSC) and the first employees come from banking.json beside this
// folder; users who register at a branch, loan applications with their status and the loan support
// messages are kept in memory. Product requests and chats go to the employee through SocialApi's
// ConversationMessage relay.
package com.norvinex.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class BankingApi {

    private static final Map<StandInServer, BankingApi> PARTS = new WeakHashMap<>();

    private final StandInServer s;
    private final JSONObject data;
    /** Employees: phone, name, images, branchid; the data file's first, then the registered ones. */
    private final List<JSONObject> employees = new ArrayList<>();
    /** Loan applications, oldest first. */
    private final List<JSONObject> loans = new ArrayList<>();
    /** phone -> loan support messages from that user. */
    private final Map<String, List<JSONObject>> supportMessages = new HashMap<>();

    private BankingApi(StandInServer s) throws Exception {
        this.s = s;
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/banking.json")), StandardCharsets.UTF_8));
        JSONArray seed = data.getJSONArray("employees");
        for (int i = 0; i < seed.length(); i++) {
            employees.add(seed.getJSONObject(i));
        }
    }

    static void register(StandInServer s) {
        final BankingApi api;
        try {
            api = new BankingApi(s);
        } catch (Exception e) {
            throw new IllegalStateException("stubs/server/banking.json: " + e, e);
        }
        synchronized (PARTS) {
            PARTS.put(s, api);
        }
        s.on("getBankCatSubCat", req -> req.reply(api.categories()));
        s.on("getRegisteredBanks", req -> req.reply(api.banksOffering(req.str("category"), req.str("subcategory"))));
        s.on("getBankfromIFSCcode", req -> req.reply(api.branchByIfsc(req.str("ifsccode"))));
        s.on("getRegisteredBankEmployees", req -> req.reply(api.colleagues(req.str("ifsccode"))));
        s.on("getRegisteredBank", req -> req.reply(api.myBranches(req.json)));
        s.on("AddBankEmployee", req -> req.reply(api.addEmployee(req.json)));
        s.on("sendloanorder", req -> req.reply(api.loanOrder(req.json)));
        s.on("getloanorders", req -> req.reply(api.loanOrders(req.json)));
        s.on("sendloanmessage", req -> req.reply(api.supportMessage(req.json)));
    }

    /** The banking part of a server. */
    public static BankingApi of(StandInServer s) {
        synchronized (PARTS) {
            return PARTS.get(s);
        }
    }

    private static JSONObject result(String result) throws Exception {
        return new JSONObject().put("result", result);
    }

    private JSONObject categories() throws Exception {
        JSONArray out = new JSONArray();
        JSONArray all = data.getJSONArray("categories");
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.getJSONObject(i);
            JSONArray subs = new JSONArray();
            for (int k = 0; k < c.getJSONArray("subcategory").length(); k++) {
                subs.put(new JSONObject().put("name", c.getJSONArray("subcategory").getString(k)));
            }
            out.put(new JSONObject().put("info", new JSONObject().put("name", c.getString("name"))
                    .put("image_url", c.getString("image_url")).put("is_active", c.getString("is_active")))
                    .put("subcategory", subs));
        }
        return new JSONObject().put("category", out);
    }

    private JSONObject branch(String key, String value) throws Exception {
        JSONArray all = data.getJSONArray("branches");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString(key).equalsIgnoreCase(value.trim())) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    /** An employee as the app reads it: with the bank, branch, city and IFSC of their branch. */
    private JSONObject employee(JSONObject e) throws Exception {
        JSONObject b = branch("id", e.getString("branchid"));
        return new JSONObject().put("name", e.getString("name")).put("phone", e.getString("phone"))
                .put("images", e.optString("images")).put("ifsccode", b.getString("IFSC"))
                .put("bankname", b.getString("BANK")).put("branchname", b.getString("BRANCH")).put("city", b.getString("CITY"))
                .put("description", b.getString("BANK") + ", " + b.getString("BRANCH") + ", " + b.getString("CITY"));
    }

    private static boolean contains(JSONArray array, String value) throws Exception {
        for (int i = 0; i < array.length(); i++) {
            if (array.getString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    private boolean offers(String bank, String category, String product) throws Exception {
        boolean inCategory = false;
        JSONArray cats = data.getJSONArray("categories");
        for (int i = 0; i < cats.length(); i++) {
            if (cats.getJSONObject(i).getString("name").equals(category)) {
                inCategory = contains(cats.getJSONObject(i).getJSONArray("subcategory"), product);
            }
        }
        JSONArray banks = data.getJSONArray("banks");
        for (int i = 0; inCategory && i < banks.length(); i++) {
            if (banks.getJSONObject(i).getString("name").equals(bank)) {
                return contains(banks.getJSONObject(i).getJSONArray("products"), product);
            }
        }
        return false;
    }

    /** The employees, at any branch, of the banks that offer the product. */
    private synchronized JSONObject banksOffering(String category, String product) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject e : employees) {
            if (offers(branch("id", e.getString("branchid")).getString("BANK"), category, product)) {
                out.put(employee(e));
            }
        }
        return new JSONObject().put("bankemployee", out);
    }

    private JSONObject branchByIfsc(String ifsc) throws Exception {
        JSONObject b = branch("IFSC", ifsc);
        return b == null ? new JSONObject() : new JSONObject().put("bank", b);
    }

    private synchronized JSONObject colleagues(String ifsc) throws Exception {
        JSONArray out = new JSONArray();
        JSONObject b = branch("IFSC", ifsc);
        for (JSONObject e : employees) {
            if (b != null && e.getString("branchid").equals(b.getString("id"))) {
                out.put(employee(e));
            }
        }
        return new JSONObject().put("employees", out);
    }

    private synchronized JSONObject myBranches(JSONObject r) throws Exception {
        Accounts.Account a = s.accounts.check(r);
        if (a == null) {
            return result("failure").put("reason", "Please login again.");
        }
        JSONArray out = new JSONArray();
        for (JSONObject e : employees) {
            if (e.getString("phone").equals(a.phone)) {
                out.put(employee(e));
            }
        }
        return result("success").put("bankemployee", out);
    }

    private synchronized JSONObject addEmployee(JSONObject r) throws Exception {
        Accounts.Account a = s.accounts.check(r);
        if (a == null) {
            return result("failure").put("reason", "Please login again.");
        }
        if (branch("id", r.optString("branchid")) == null) {
            return result("failure").put("reason", "No such branch.");
        }
        for (JSONObject e : employees) {
            if (e.getString("phone").equals(a.phone) && e.getString("branchid").equals(r.getString("branchid"))) {
                return result("failure").put("reason", "You already serve at this branch.");
            }
        }
        employees.add(new JSONObject().put("phone", a.phone).put("name", r.optString("name", a.name))
                .put("images", r.optString("images")).put("branchid", r.getString("branchid")));
        return myBranches(r);
    }

    private synchronized JSONObject loanOrder(JSONObject r) throws Exception {
        String[] required = {"phone", "FirstName", "LastName", "email", "loandetails", "maritalstatus"};
        for (String key : required) {
            if (r.optString(key).trim().isEmpty()) {
                return new JSONObject().put("orderresult", "failure").put("reason", key + " is missing.");
            }
        }
        double amount, salary;
        try {
            amount = Double.parseDouble(r.optString("loanamount"));
            salary = Double.parseDouble(r.optString("salary"));
        } catch (NumberFormatException e) {
            return new JSONObject().put("orderresult", "failure").put("reason", "Enter valid amounts.");
        }
        if (amount < 50000 || amount > 1000000 || salary <= 0) {
            return new JSONObject().put("orderresult", "failure").put("reason", "Loan amount range is from 50,000 to 10,00,000");
        }
        JSONObject loan = new JSONObject(r.toString()).put("status", "1");
        loan.remove("password");
        loans.add(loan);
        return new JSONObject().put("orderresult", "success");
    }

    private synchronized JSONObject loanOrders(JSONObject r) throws Exception {
        Accounts.Account a = s.accounts.check(r);
        if (a == null) {
            return result("failure").put("reason", "Please login again.");
        }
        JSONArray out = new JSONArray();
        for (int i = loans.size() - 1; i >= 0; i--) {
            if (loans.get(i).getString("phone").equals(a.phone)) {
                out.put(loans.get(i));
            }
        }
        return result("success").put("orders", out);
    }

    /** Sets a loan's status, as the lender's desk does ("1" Processing ... "5" Cancelled). */
    public synchronized void setLoanStatus(String phone, int index, String status) throws Exception {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject loan : loans) {
            if (loan.getString("phone").equals(phone)) {
                mine.add(loan);
            }
        }
        mine.get(index).put("status", status);
    }

    /** A message of the loan support chat (type "1"; receipts are only acknowledged). */
    private synchronized JSONObject supportMessage(JSONObject r) throws Exception {
        if (s.accounts.check(new JSONObject().put("phone", r.optString("fromphone")).put("password", r.optString("password"))) == null) {
            return result("failure").put("reason", "Please login again.");
        }
        if ("1".equals(r.optString("type"))) {
            supportMessages.computeIfAbsent(r.getString("fromphone"), x -> new ArrayList<>()).add(r);
        }
        return result("success");
    }

    /** The loan support messages a user sent, oldest first. */
    public synchronized List<String> supportMessages(String phone) {
        List<String> out = new ArrayList<>();
        for (JSONObject m : supportMessages.getOrDefault(phone, new ArrayList<>())) {
            out.add(m.optString("msg"));
        }
        return out;
    }
}

/*
 * Holds one PurchaseFlags entry per plan key, filled by Gson from the JSON keys back, full, prem,
 * dsny, dsny-full, dsny-prem, dsny-topf and dsny-topp. getPlanByKey looks an entry up by the same
 * key strings. Adding a plan means adding a field with its key, a getter and a branch in
 * getPlanByKey.
 */
package melnevex.lib.ookbeeme.service.userapi;

import com.google.gson.annotations.SerializedName;

public class Plans {

    @SerializedName("back")
    private PurchaseFlags backPlan;

    @SerializedName("full")
    private PurchaseFlags fullPlan;

    @SerializedName("prem")
    private PurchaseFlags premPlan;

    @SerializedName("dsny-full")
    private PurchaseFlags dsnyFullPlan;

    @SerializedName("dsny-prem")
    private PurchaseFlags dsnyPremPlan;

    @SerializedName("dsny")
    private PurchaseFlags dsnyPlan;

    @SerializedName("dsny-topf")
    private PurchaseFlags dsnyTopFreePlan;

    @SerializedName("dsny-topp")
    private PurchaseFlags dsnyTopPremPlan;

    public PurchaseFlags getBackPlan(){
        return this.backPlan;
    }

    public PurchaseFlags getFullPlan(){
        return this.fullPlan;
    }

    public PurchaseFlags getPremPlan(){
        return this.premPlan;
    }

    public PurchaseFlags getDsnyFullPlan(){
        return this.dsnyFullPlan;
    }

    public PurchaseFlags getDsnyPremPlan(){
        return this.dsnyPremPlan;
    }

    public PurchaseFlags getDsnyPlan() {
        return dsnyPlan;
    }

    public PurchaseFlags getDsnyTopFreePlan() {
        return dsnyTopFreePlan;
    }

    public PurchaseFlags getDsnyTopPremPlan() {
        return dsnyTopPremPlan;
    }

    /**
     * Matches the exact, case-sensitive key text, so "dsny-topf" returns dsnyTopFreePlan and
     * "Back" returns null. A null key throws NullPointerException at the first equals call. Null
     * also comes back for a known key whose plan was absent from the JSON, so callers cannot tell
     * that case from an unknown key.
     */
    public PurchaseFlags getPlanByKey(String key) {

        if (key.equals("back")) {
            return this.backPlan;
        }

        if (key.equals("full")) {
            return this.fullPlan;
        }

        if (key.equals("prem")) {
            return this.premPlan;
        }

        if (key.equals("dsny")) {
            return this.dsnyPlan;
        }

        if (key.equals("dsny-full")) {
            return this.dsnyFullPlan;
        }

        if (key.equals("dsny-prem")) {
            return this.dsnyPremPlan;
        }

        if (key.equals("dsny-topf")) {
            return this.dsnyTopFreePlan;
        }

        if (key.equals("dsny-topp")) {
            return this.dsnyTopPremPlan;
        }

        return null;
    }

}

/*
 * A dialog listing the user's plans as text rows. The rows are built from plans when the view is
 * created. A tap on any row opens MyBuffetPackageFragment and closes this dialog.
 */
package melnevex.libv3.buffet.fragment.buy_buffet_package

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.DialogFragment
import melnevex.lib.ookbeeme.service.userapi.subscription.SubscriptionPlan
import melnevex.libv3.buffet.fragment.MyBuffetPackageFragment

/**
 * The user's subscription plans, for moving up to another plan: each row names a plan (title and short
 * name); picking one opens the packages on sale (MyBuffetPackageFragment), where the new plan is bought.
 */
class UpgradeSubscriptionPlanDialog : DialogFragment() {

    private var plans: List<SubscriptionPlan> = ArrayList()

    /**
     * Must be called before the view is created, because the rows are built only in onCreateView.
     * Null gives an empty list.
     */
    fun setPlans(plans: List<SubscriptionPlan>?) {
        this.plans = plans ?: ArrayList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setStyle(DialogFragment.STYLE_NO_TITLE, 0)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val listView = ListView(activity)
        // Example: title "Gold" with short name "G" gives "Gold (G)". A null title with no short
        // name gives an empty row.
        val labels = plans.map { plan -> (plan.title ?: "") + if (plan.shortName.isNullOrEmpty()) "" else " (" + plan.shortName + ")" }
        listView.adapter = ArrayAdapter(requireActivity(), android.R.layout.simple_list_item_1, labels)
        // The tapped position is not read: any row opens the same packages dialog with no plan
        // passed on. It is shown through the parent fragment manager before this one is dismissed.
        listView.onItemClickListener = AdapterView.OnItemClickListener { _, _, _, _ ->
            MyBuffetPackageFragment.newInstance().show(parentFragmentManager, "MyBuffetPackageFragment")
            dismiss()
        }
        return listView
    }

    companion object {
        fun newInstance(): UpgradeSubscriptionPlanDialog {
            return UpgradeSubscriptionPlanDialog()
        }
    }
}

/*
 * Builds one page per department group, each holding a two-column grid of departments. setItems
 * stores the group-to-department map and a list of its keys. instantiateItem uses the page index
 * to pick a group from that list, fills a new DepartmentAdapter with the group's departments and
 * shows or hides the group's short description. Each grid gets the listener that is set when its
 * page is built, so pages built earlier keep the listener they had.
 */
package app.error.mapping

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import app.ViewIds
import app.store.ItemClickListener
import com.taltelin.orderahead.domain.models.Department
import com.taltelin.orderahead.domain.models.DepartmentGroup
import com.taltelin.orderahead.owen.R
import com.taltelin.orderahead.views.AppTextView

/**
 * This is the pager adapter for department groups. The layout of each group of departments is fixed to two items per row
 * across.
 */
internal class DepartmentGroupAdapter : PagerAdapter() {
    private var listener: ItemClickListener<Department>? = null

    //a map where key is a department group and value is list of departments in that group
    private var departmentsByGroup: HashMap<DepartmentGroup, List<Department>> = HashMap()
    /**
     * These are the keys of departmentsByGroup, and the index into this list is the pager
     * position.
     */
    private var groups: ArrayList<DepartmentGroup> = ArrayList()

    fun setItemClickListener(listener: ItemClickListener<Department>?) {
        this.listener = listener
    }

    override fun getCount(): Int {
        // This equals groups.size because both come from the same map.
        return departmentsByGroup.size
    }

    override fun isViewFromObject(view: View, any: Any): Boolean {
        // instantiateItem returns the page layout itself as the page key.
        return view === any
    }

    override fun destroyItem(viewGroup: ViewGroup, position: Int, any: Any) {
        viewGroup.removeView(any as View)
    }

    override fun instantiateItem(viewGroup: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(viewGroup.context)
        // The layout is not attached on inflate. It is added once, below.
        val layout = inflater.inflate(R.layout.r_home_deperment_group, viewGroup, false) as ViewGroup

        val currentGroup = groups[position]

        // A span count of 2 puts two departments in each row.
        val layoutManager = GridLayoutManager(viewGroup.context, 2)

        val deptRecyclerView = layout.findViewById(ViewIds.r_home_rv_departments) as RecyclerView
        deptRecyclerView.layoutManager = layoutManager

        val adapter = DepartmentAdapter()
        adapter.setItemClickListener(listener)
        adapter.setItems(departmentsByGroup[currentGroup] as ArrayList<Department>)
        val departmentRecyclerView = layout.findViewById(ViewIds.r_home_rv_departments) as RecyclerView
        departmentRecyclerView.adapter = adapter
        // The grid does not dispatch nested scroll events to its parents.
        departmentRecyclerView.isNestedScrollingEnabled = false

        // A null shortDesc hides the text. Otherwise VISIBLE is set explicitly.
        if (currentGroup.shortDesc == null) {
            (layout.findViewById(ViewIds.r_home_tv_department_group_shot_desc) as AppTextView).visibility = View.GONE
        } else {
            val desc = layout.findViewById(ViewIds.r_home_tv_department_group_shot_desc) as AppTextView
            desc.text = currentGroup.shortDesc
            desc.visibility = View.VISIBLE
        }

        viewGroup.addView(layout)
        return layout
    }

    /**
     * Every page is made again after setItems, so a reload shows the new departments.
     */
    override fun getItemPosition(any: Any): Int {
        return POSITION_NONE
    }

    override fun getPageTitle(position: Int): CharSequence {
        // The title is read by the same index as the page content, so each title matches its page.
        return groups[position].name
    }

    fun setItems(items: Map<DepartmentGroup, List<Department>>) {
        // The passed map must be a HashMap for this cast to succeed. It is stored as given.
        this.departmentsByGroup = items as HashMap<DepartmentGroup, List<Department>>
        // Pages follow the map's key iteration order. For example, keys iterated as A then B give
        // page 0 = A and page 1 = B.
        this.groups = ArrayList(items.keys)
        // Because getItemPosition returns POSITION_NONE, this rebuilds every page.
        notifyDataSetChanged()
    }
}

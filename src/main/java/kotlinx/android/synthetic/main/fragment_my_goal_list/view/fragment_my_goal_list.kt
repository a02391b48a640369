// Written by hand in the form the Kotlin Android Extensions plugin generates (the plugin is not
// run): one findViewById property on View for each view of layout fragment_my_goal_list.
package kotlinx.android.synthetic.main.fragment_my_goal_list.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinevio.ichframework.R

val View.rcv: RecyclerView get() = findViewById(R.id.rcv)
val View.tvNoGoalsAvailable: TextView get() = findViewById(R.id.tvNoGoalsAvailable)
val View.container: View get() = findViewById(R.id.container)
val View.progressContainer: View get() = findViewById(R.id.progressContainer)
val View.pbar: View get() = findViewById(R.id.pbar)

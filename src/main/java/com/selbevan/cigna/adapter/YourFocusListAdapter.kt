/*
 * Renders dashboard focus cards. Each card shows a title and either a description or a done label,
 * with an icon picked from its redirectionModule. Tapping a card that is not done calls
 * setRedirectionOnList, which builds a MODULE_LAUNCH_ACTION intent carrying a module_id and sends
 * it through Utility.sendLocalBraodcast. Before choosing the module, setRedirectionOnList calls
 * isCareTakerMode to refresh the shared caretakerMode field. While in caretaker mode, Community,
 * messages, Scrapbook and LiveHelp show a toast instead of broadcasting.
 */
package com.selbevan.cigna.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.prinevio.framework.v2.model.DirectiveDashboardModel
import com.prinevio.ichframework.R
import com.prinevio.ichframework.Utills.Utility
import com.prinevio.ichframework.db.UserPreference
import com.prinevio.ichframework.livehelp.linphone.LinphoneManager
import com.selbevan.common.CustomViewHolder
import com.selbevan.patientapp.databinding.DashboardYourFoucusItemBinding
import org.linphone.core.LinphoneCore

/**
 * Compared case-insensitively with an item's descriptionText. A match marks the card as completed
 * and stops its click from redirecting.
 */
const val STATUS_DONE = "done"

class YourFocusListAdapter(

  private val moduleList: List<DirectiveDashboardModel>?,
  val context: Context
) : RecyclerView.Adapter<CustomViewHolder>() {
  /**
   * Written only by isCareTakerMode and read right after that call in setRedirectionOnList. When
   * no user data is stored, it keeps its previous value.
   */
  private var caretakerMode: Boolean = false

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolder {
    return CustomViewHolder(
        DashboardYourFoucusItemBinding.inflate(
            LayoutInflater.from(
                parent.context
            ), parent, false
        )
    )
  }

  /**
   * moduleList must be non-null once the adapter is attached, because the !! turns a null list
   * into an exception.
   */
  override fun getItemCount(): Int = moduleList?.size!!

  override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {

    val dashboardItem = moduleList?.get(position)
    val binding = holder.binding as DashboardYourFoucusItemBinding

    val moduleName = dashboardItem?.title
    val descriptionText = dashboardItem?.descriptionText

    // Captured by the click listener below, so a card bound in the done state ignores taps.
    var isDone: Boolean = false
    binding.let { view ->

      if (!moduleName.isNullOrEmpty()) {
        view.tvModuleTitle.text = moduleName
      }
      if (!descriptionText.isNullOrEmpty()) {

        // Because case is ignored, "DONE" or "Done" also match. The done label then replaces the
        // description and the arrow.
        if (descriptionText.equals(STATUS_DONE, true)) {
          view.tvStatusDone.visibility = View.VISIBLE
          view.tvModuleDescription.visibility = View.GONE
          view.ivRightArrow.visibility = View.GONE
          isDone = true
        } else {
          view.tvStatusDone.visibility = View.GONE
          view.tvModuleDescription.visibility = View.VISIBLE
          view.ivRightArrow.visibility = View.VISIBLE
        }
        // The description text is set even when the done state hides it.
        view.tvModuleDescription.text = descriptionText
      } else {
        // With no description, both the description and the done label are hidden. The arrow keeps
        // the visibility it had before.
        view.tvModuleDescription.visibility = View.GONE
        view.tvStatusDone.visibility = View.GONE
      }

    }

    val redirectionModule = dashboardItem?.redirectionModule

    // Each bind replaces the listener, so a tap always acts on this position's captured isDone and
    // redirectionModule.
    binding.cardModule.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View?) {

        if (!isDone) {
          if (!redirectionModule.isNullOrEmpty()) {

            setRedirectionOnList(redirectionModule.toString())
          }
        }
      }
    })
    // Only names matched in setModuleImage change the icon. Any other name leaves the recycled
    // image in place.
    if (!redirectionModule.isNullOrEmpty()) {
      setModuleImage(
          redirectionModule.toString(),
          binding.ivModuleIcon
      )

    }
    binding.executePendingBindings()
  }

  /**
   * A zero resource id is skipped, so the view keeps its current image.
   */
  private fun setImages(imageId: Int, iv: ImageView) {
    if (imageId != 0) {
      iv.setImageResource(imageId)
    }
  }

  /**
   * Both sides are lowercased, so "vitals" and "VITALS" both pick the vitals icon. A name with no
   * branch sets nothing.
   */
  private fun setModuleImage(moduleName: String, moduleImage: ImageView) {
    when {
      moduleName.lowercase() == "HealthTracker".lowercase() -> {
        setImages(
            R.drawable.cigna_health_tracker,
            moduleImage
        )
      }
      moduleName.lowercase() == "Calendar".lowercase() -> {
        setImages(
            R.drawable.cigna_calender_tick,
            moduleImage
        )
      }
      moduleName.lowercase() == "CarePlan".lowercase() -> {
        setImages(
            R.drawable.cigna_mygoals,
            moduleImage
        )
      }
      moduleName.lowercase() == "Medications".lowercase() -> {
        setImages(
            R.drawable.cigna_medication,
            moduleImage
        )
      }
      moduleName.lowercase() == "Vitals".lowercase() -> {
        setImages(
            R.drawable.cigna_vitalsigns,
            moduleImage
        )
      }
      moduleName.lowercase() == "education".lowercase() -> {
        setImages(
            R.drawable.cigna_resource,
            moduleImage
        )
      }
      moduleName.lowercase() == "Settings".lowercase() -> {
        setImages(
            R.drawable.cigna_setting,
            moduleImage
        )
      }
    }
  }

  /**
   * Returns true and sets caretakerMode only when the stored user is viewing a patient. It sets
   * the field to false when the user is not, and changes nothing when there is no user data.
   */
  private fun isCareTakerMode(): Boolean {

    val userData = UserPreference.getUserData(context)
    if (userData != null) {

      if (userData.isViewingPatient) {
        caretakerMode = true
        return true
      } else {
        caretakerMode = false
      }
    }
    return false
  }

  private fun setRedirectionOnList(redirectionType: String) {

    // Called for its side effect on caretakerMode, which the Community, messages, Scrapbook and
    // LiveHelp branches read below.
    isCareTakerMode()
    // Every branch that does not return early sends this intent. An unmatched redirectionType
    // still sends it, but with no module_id extra.
    val intent = Intent("MODULE_LAUNCH_ACTION")
    when {
      redirectionType.equals("HealthTracker", true) -> {
        intent.putExtra("module_id", 101)
      }
      redirectionType.equals("Medications", true) -> {
        intent.putExtra("module_id", 102)
      }
      redirectionType.equals("Community", true) -> {
        // In caretaker mode a toast is shown and the method returns before any broadcast.
        if (caretakerMode) {
          Toast.makeText(
              context, context.getString(R.string.you_are_in_caretaker_mode),
              Toast.LENGTH_SHORT
          )
              .show()
          return
        } else {
          intent.putExtra(
              "module_id",
              122
          )
        }
      }

      redirectionType.equals("messages", true) -> {
        if (caretakerMode) {
          Toast.makeText(
              context, context.getString(R.string.you_are_in_caretaker_mode),
              Toast.LENGTH_SHORT
          ).show()
          return
        } else {
          // The messages branch adds isShowThread set to false alongside module_id 113.
          intent.putExtra(
              "isShowThread",
              false
          )
          intent.putExtra("module_id", 113)
        }
      }
      redirectionType.equals("MedicalDiary", true) -> {
        intent.putExtra("module_id", 111)
      }
      redirectionType.equals("Scrapbook", true) -> {
        if (caretakerMode) {
          Toast.makeText(
              context, context.getString(R.string.you_are_in_caretaker_mode),
              Toast.LENGTH_SHORT
          ).show()
          return
        } else {
          intent.putExtra(
              "module_id",
              120
          )
        }
      }
      redirectionType.equals("education", true) -> {
        intent.putExtra("module_id", 104)
      }
      redirectionType.equals("LiveHelp", true) -> {
        if (caretakerMode) {
          Toast.makeText(
              context, context.getString(R.string.caretaker_mode_toast),
              Toast.LENGTH_SHORT
          ).show()
          return
        } else {
          // When a call is in progress, the intent also carries the extra named "key" along with
          // module_id 124.
          val linphoneCore: LinphoneCore = LinphoneManager.getLc()
          if (linphoneCore.currentCall != null) {
            intent.putExtra("key", "value")
          }
          intent.putExtra(
              "module_id",
              124
          )
        }
      }
      redirectionType.equals("Calendar", true) -> {
        intent.putExtra("module_id", 105)
      }
      redirectionType.equals("Profile", true) -> {
        intent.putExtra(
            "module_id",
            126
        )
      }
      redirectionType.equals("Settings", true) -> {
        intent.putExtra("module_id", 106)
      }
      redirectionType.equals("Nutrition", true) -> {
        intent.putExtra("module_id", 112)
      }
      redirectionType.equals("Vitals", true) -> {
        intent.putExtra("module_id", 100)
      }
      redirectionType.equals("CarePlan", true) -> {
        intent.putExtra(
            "module_id",
            99
        )
      }
    }
    // Reached by every branch that did not return early, including redirection types that added no
    // extras.
    Utility.sendLocalBraodcast(context, intent)
  }
}

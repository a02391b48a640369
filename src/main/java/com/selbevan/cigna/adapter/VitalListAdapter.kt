/*
 * Shows a list of vitals in a RecyclerView. Each row is inflated from CignaVitalItemBinding and
 * filled with the title, record time, value and unit of the VitalsDataModel at that position.
 */
package com.selbevan.cigna.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.prinevio.vitals.model.VitalsDataModel
import com.selbevan.common.CustomViewHolder
import com.selbevan.patientapp.databinding.CignaVitalItemBinding

class VitalListAdapter(
  val vitals: List<VitalsDataModel>, val context: Context
) : RecyclerView.Adapter<CustomViewHolder>() {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolder {
    return CustomViewHolder(
        CignaVitalItemBinding.inflate(
            LayoutInflater.from(
                parent.context
            ), parent, false
        )
    )
  }

  override fun getItemCount(): Int {
    return vitals.size
  }

  override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {
    val model = vitals[position]
    // The cast depends on onCreateViewHolder, which wraps every holder around a
    // CignaVitalItemBinding. A holder with any other binding would throw a ClassCastException
    // here.
    val binding = holder.binding as CignaVitalItemBinding

    binding.vitalName.text = model.title
    binding.vitalRecordTime.text = model.getUpdateDate(context)
    binding.vitalValue.text = model.value
    binding.vitalUnit.text = model.unit
    binding.executePendingBindings()
  }

}

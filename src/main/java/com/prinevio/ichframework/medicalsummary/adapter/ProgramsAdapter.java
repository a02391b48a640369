/*
 * Shows programs in a ListView as checkboxes whose text is the program name and type, and keeps
 * each Programs object's selected flag in step with its checkbox. A tap flips the flag on the
 * Programs object itself, so the list passed in is changed in place. getProgramsList then builds a
 * new list of only the selected programs, in their original order.
 */
package com.prinevio.ichframework.medicalsummary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.model.Programs;

import java.util.ArrayList;
import java.util.List;

public class ProgramsAdapter extends BaseAdapter {

    private final List<Programs> programsList;

    private final LayoutInflater inflater;


    public ProgramsAdapter(Context ctx, List<Programs> programsList) {
        this.programsList = programsList;
        this.inflater = LayoutInflater.from(ctx);

    }

    @Override
    public int getCount() {
        return programsList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the Programs object, so callers that want the program
        // must look it up in their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;


        Programs selectedProgram = programsList.get(position);

        if (convertView == null) {

            holder = new ViewHolder();

            // Inflating with a null parent means the item root's own layout parameters are not
            // applied.
            convertView = inflater.inflate(R.layout.mp_list_item, null);

            holder.checkBox = convertView.findViewById(R.id.checkBox);


            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();


        // The text is the name and type joined by two spaces, for example "Diet  Plan".
        holder.checkBox.setText(selectedProgram.getName() + "  " + selectedProgram.getType());
        holder.checkBox.setChecked(selectedProgram.isSelected());
        // The program is kept on the checkbox tag so the click handler acts on the program this
        // reused view shows now, not the one it was created for.
        holder.checkBox.setTag(selectedProgram);

        // The checkbox has already toggled itself by the time onClick runs; setting it to the
        // inverse of the old model flag keeps view and model equal.
        holder.checkBox.setOnClickListener(v -> {
            Programs program = (Programs) (v.getTag());
            if (program.isSelected()) {
                ((CheckBox) v).setChecked(false);
                program.setSelected(false);
            } else {
                ((CheckBox) v).setChecked(true);
                program.setSelected(true);

            }
        });

        return convertView;
    }


    class ViewHolder {

        CheckBox checkBox;

    }

    /**
     * Despite the name, only selected programs are returned; with none selected the result is an
     * empty list.
     */
    public List<Programs> getProgramsList() {
        List<Programs> selectedProgramsList = new ArrayList<>();
        for (int i = 0; i < programsList.size(); i++) {
            if (programsList.get(i).isSelected()) {
                selectedProgramsList.add(programsList.get(i));
            }
        }
        return selectedProgramsList;
    }
}

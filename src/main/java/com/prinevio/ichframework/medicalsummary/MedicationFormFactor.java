/*
 * Maps a medication form name to the drawable used as its icon, comparing names without regard to
 * case; for example, Capsule gives capsulenorm.
 */
package com.prinevio.ichframework.medicalsummary;

import com.prinevio.ichframework.R;

public class MedicationFormFactor {

	
/**
 * Checks the known names in turn and returns the first match; any other name, including an empty
 * string, gets the pill icon, and name must not be null because equalsIgnoreCase is called on it.
 */
public static int setImageRes(String name){
		
		if (name.equalsIgnoreCase("ointment")) {
			
			return R.drawable.ointmentnorm;
			
		}
		else if (name.equalsIgnoreCase("liquid")) {
			
			return R.drawable.dropnorm;
			
		}
		else if (name.equalsIgnoreCase("capsule")) {
			
			return R.drawable.capsulenorm;
			
		}
		else if (name.equalsIgnoreCase("inhaler")) {
			
			return R.drawable.inhalernorm;
			
		}
		
		else if (name.equalsIgnoreCase("syringe")) {
			
			return R.drawable.syringenorm;
			
		}
		
		else if (name.equalsIgnoreCase("other")) {
			
			return R.drawable.other_new;
			
		}
		
		else if (name.equalsIgnoreCase("pill")) {
			
			return R.drawable.pillnorm;
			
		}
		
		else if (name.equalsIgnoreCase("lotion")) {
			
			return R.drawable.lotionnorm;
			
		}
		else if (name.equalsIgnoreCase("spaces")) {
			return R.drawable.pill_box_frame0;
			
		}
		
		else if (name.equalsIgnoreCase("patch")) {
			
			return R.drawable.patchnorm;
			
		}
		
		else if (name.equalsIgnoreCase("dropper")) {
			
			return R.drawable.droppernorm;
			
		}
		
		else if (name.equalsIgnoreCase("suppository")) {
			
			return R.drawable.suppositorynorm;
			
		}
		else if (name.equalsIgnoreCase("powder")) {
			
			return R.drawable.powdernorm;
			
		}
		else
		return R.drawable.pillnorm;
	}
}

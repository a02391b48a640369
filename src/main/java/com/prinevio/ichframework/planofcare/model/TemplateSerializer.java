/*
 * Gson serializer for Diagnosis lists that returns null for a null list. Otherwise it serializes
 * the list with a fresh default Gson, leaving the passed context unused.
 */
package com.prinevio.ichframework.planofcare.model;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TemplateSerializer implements JsonSerializer<List<Diagnosis>>
{

@Override
public JsonElement serialize(List<Diagnosis> src, Type typeOfSrc, JsonSerializationContext context)
{
    if(src==null)return null;

    // A new default Gson is built per call, so adapters registered on the calling Gson, this one
    // included, do not apply to nested elements.
    return new GsonBuilder().create().toJsonTree(src);
}

//recursive not working
private void removeUnselected(List list,Base base){
    if(base.isSelected())
    {

        if (base.hasChild())
        {
            ArrayList<Base> child=base.getChild();
            int size=child.size();
            for(int i=0;i<size;i++)
            {
                removeUnselected(child,child.get(i));
            }
        }
    }else{
        list.remove(base);
    }
}



}

/*
 * Builds SpannableStrings that color character ranges of a text, taken from one HighlightModel or
 * from each model in a list whose id matches. The colors and indexes come from the models as
 * given.
 */
package com.renvirel.main.utilities;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.renvirel.main.model.HighlightModel;

import java.util.List;

public class StringUtils {

    public static SpannableString highlight(String data, HighlightModel highlightModel, Context ctx){

        SpannableString spannableString = new SpannableString(data);

        // The span runs from start inclusive to end exclusive with flag 0; if the indexes are
        // outside data or end is before start, SpannableString.setSpan throws.
        spannableString.setSpan(new ForegroundColorSpan(highlightModel.getColor()), highlightModel.getStartIdx(), highlightModel.getEndIdx(), 0);

        return spannableString;
    }

    /**
     * Each matching model adds its own span, so overlapping ranges stack and the span added last
     * draws on top. An empty list returns the plain text.
     */
    public static SpannableString highlight(String data, List<HighlightModel> list, String id, Context ctx){

        SpannableString spannableString = new SpannableString(data);

        for (int i = 0; i < list.size(); i++){
            HighlightModel model = list.get(i);
            // The id is compared ignoring case, so "Intro" matches models with id "intro". A model
            // whose getId() returns null throws here.
            if (model.getId().equalsIgnoreCase(id)) {
                spannableString.setSpan(new ForegroundColorSpan(model.getColor()), model.getStartIdx(), model.getEndIdx(), 0);
            }
        }

        return spannableString;
    }

}

package com.renvirel.main.classes;

import java.util.Comparator;

// natural sorting
public class Comparatos implements Comparator<Contents> {
	/**
	 * Returns the longest run of only digits or only non-digits starting at marker. For example,
	 * "Psalm 10b" splits into "Psalm ", "10" and "b". marker must be below slength.
	 */
	private final String getChunk(final String s, final int slength, int marker) {
	    final StringBuilder chunk = new StringBuilder();
	    char c = s.charAt(marker);
	    chunk.append(c);
	    marker++;
	    if (isDigit(c)) {
	        // If the char is a digit, gather all the digits that follow together
	        // into a chunk.
	        while (marker < slength) {
	            c = s.charAt(marker);
	            if (!isDigit(c)) {
	                break;
	            }
	            chunk.append(c);
	            marker++;
	        }
	    } 
	    else {
	        // If the char is not a digit, gather all the non-digits that follow
	        // together into a chunk.
	        while (marker < slength) {
	            c = s.charAt(marker);
	            if (isDigit(c)) {
	                break;
	            }
	            chunk.append(c);
	            marker++;
	        }
	    }
	    return chunk.toString();
	}

	@Override
	public int compare(Contents obj1, Contents obj2) {

	    // Titles that are not both set are treated as equal
		if (!(obj1.contenttitle instanceof String && obj2.contenttitle instanceof String)) {
			return 0;
		}

	    String thisObject = obj1.contenttitle;
	    String thatObject = obj2.contenttitle;

	    // Do the natural comparison of Strings
	    int thisMarker = 0, thatMarker = 0;
	    final int thisLength = thisObject.length(), thatLength = thatObject.length();
	    while (thisMarker < thisLength && thatMarker < thatLength) {

	        final String thisChunk = getChunk(thisObject, thisLength, thisMarker);
	        thisMarker += thisChunk.length();

	        final String thatChunk = getChunk(thatObject, thatLength, thatMarker);
	        thatMarker += thatChunk.length();

	        // If both chunks contain numeric characters, sort them numerically
	        int result = 0;
	        if (isDigit(thisChunk.charAt(0)) && isDigit(thatChunk.charAt(0))) {
	            // Simple chunk comparison by length.
	            final int thisChunkLength = thisChunk.length();
	            // The longer digit run counts as the larger number, so 9 sorts before 10. Leading
	            // zeros add length, so "010" sorts after "9".
	            result = thisChunkLength - thatChunk.length();
	            // If equal, the first different number counts
	            if (result == 0) {
	                // Runs of equal length are compared digit by digit.
	                for (int i = 0; i < thisChunkLength; i++) {
	                    result = thisChunk.charAt(i) - thatChunk.charAt(i);
	                    if (result != 0) {
	                        return result;
	                    }
	                }
	            }
	        } else {
	            // Digits against text, or text against text, use plain String order.
	            result = thisChunk.compareTo(thatChunk);
	        }

	        if (result != 0)
	            return result;
	    }
	    // Every compared chunk matched, so the shorter title sorts first.
	    return thisLength - thatLength;
	}
	    
	private final boolean isDigit(char ch) {
	    // Only ASCII '0' to '9' count as digits. Other Unicode digits are treated as text.
	    return ch >= 48 && ch <= 57;
	}
	

}

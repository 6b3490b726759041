/*
 * Holds one process-wide, mutable list of string maps, shared through a static reference.
 */
package com.zallevia.verymaids;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Cheeses {

	public static final List<Map<String, String>> NAMES = new ArrayList<Map<String, String>>();
}

/*
 * Search response that adds an array of SearchResultItemPoji results to the inherited response
 * fields. The results field is null until set.
 */
package com.veldafen.customer.poji;

import java.io.Serializable;

public class SearchResult extends StandResponcePoji implements Serializable {
	
	private static final long serialVersionUID = -6626546015094097420L;
	private SearchResultItemPoji[] results;

	public SearchResultItemPoji[] getResults() {
		return results;
	}

	public void setResults(SearchResultItemPoji[] results) {
		this.results = results;
	}
}

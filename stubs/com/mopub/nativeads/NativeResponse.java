/*
 * Stand-in for a MoPub native ad (not rebuilt: an ad service): the fields of one ad.
 */
package com.mopub.nativeads;

import java.util.List;
import java.util.Map;

public class NativeResponse {

	private final String title;
	private final String text;
	private final String mainImageUrl;
	private final String iconImageUrl;
	private final String clickDestinationUrl;
	private final String callToAction;
	private final Double starRating;
	private final List<String> impressionTrackers;
	private final String clickTracker;
	private final Map<String, Object> extras;
	/**
	 * Nothing in this stub sets recordedImpression, so getRecordedImpression stays false, unlike
	 * MoPub, where it turns true once the ad's impression is recorded.
	 */
	private boolean recordedImpression;

	public NativeResponse(String title, String text, String mainImageUrl, String iconImageUrl,
			String clickDestinationUrl, String callToAction, Double starRating,
			List<String> impressionTrackers, String clickTracker, Map<String, Object> extras) {
		this.title = title;
		this.text = text;
		this.mainImageUrl = mainImageUrl;
		this.iconImageUrl = iconImageUrl;
		this.clickDestinationUrl = clickDestinationUrl;
		this.callToAction = callToAction;
		this.starRating = starRating;
		this.impressionTrackers = impressionTrackers;
		this.clickTracker = clickTracker;
		this.extras = extras;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public String getMainImageUrl() {
		return mainImageUrl;
	}

	public String getIconImageUrl() {
		return iconImageUrl;
	}

	public String getClickDestinationUrl() {
		return clickDestinationUrl;
	}

	public String getCallToAction() {
		return callToAction;
	}

	public Double getStarRating() {
		return starRating;
	}

	public List<String> getImpressionTrackers() {
		return impressionTrackers;
	}

	public String getClickTracker() {
		return clickTracker;
	}

	public boolean getRecordedImpression() {
		return recordedImpression;
	}

	public Map<String, Object> getExtras() {
		return extras;
	}

	@Override
	public String toString() {
		return "NativeResponse(" + title + ")";
	}
}

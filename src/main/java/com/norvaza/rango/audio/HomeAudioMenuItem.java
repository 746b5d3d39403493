/*
 * Builds the spoken status line for the home entry of the audio menu: onValidate joins an address
 * sentence, a time sentence and a battery sentence with ". ". Each helper assembles its sentence
 * from localized resource strings fetched through the application context. Shared state comes from
 * the location manager's last reverse-geocoding result and from the audio menu's battery object.
 */
package com.norvaza.rango.audio;

import com.norvaza.rango.GSLocation;
import com.norvaza.rango.GSLocationManager;
import com.norvaza.rango.R;
import com.norvaza.rango.RangoApplication;

import java.util.Calendar;
import java.util.Locale;

public class HomeAudioMenuItem extends AudioMenuItem{
    public static final String TAG = HomeAudioMenuItem.class.getSimpleName();

    static final String IDENTIFIER = "HOME";

    public HomeAudioMenuItem() {
        super();

        setIdentifier(IDENTIFIER);
        setTitle(RangoApplication.getContext().getResources().getString(R.string.home_audio_menu_item_title));
        setHoverText(RangoApplication.getContext().getResources().getString(R.string.home_audio_menu_item_hover_text));
    }

    @Override
    public String onValidate() {
        // While the inherited isSpeaking flag is set, no status text is built and null is returned
        // instead.
        if (isSpeaking)
            return null;

        // Sentence order is fixed: location, time, battery. With no battery object the last part
        // is empty, so the result ends with ". ".
        return addressInfo() + ". " + timeInfo() + ". " + batteryInfo();
    }
    
    private String batteryInfo(){
        String batteryInfo;

        // Three outcomes: the charging phrase; the charged-at phrase with a rounded percentage; or
        // an empty string when the audio menu holds no battery object. Example: not charging at 80
        // gives the charged-at string, a space, then "80%".
        if(AudioMenu.getInstance().getBattery() != null) {
            if (AudioMenu.getInstance().getBattery().isCharging()) {
                batteryInfo = RangoApplication.getContext().getResources().getString(R.string.home_audio_menu_item_battery_charging);
            } else {
                batteryInfo = RangoApplication.getContext().getResources().getString(R.string.home_audio_menu_item_battery_charged_at) + " " + AudioMenu.getInstance().getBattery().getPercentageRounded() + "%";
            }
        } else {
            batteryInfo = "";
        }

        return batteryInfo;
    }
    
    private String timeInfo(){
        String timeInfo;

        // One clock read gives the minute, hour and AM_PM fields, so they agree.
        Calendar now = Calendar.getInstance();
        int minutes = now.get(Calendar.MINUTE);

        // English uses the 12-hour field plus an AM/PM suffix below; every other language uses the
        // 24-hour field and no suffix. Example: at 14:30 this gives 2 in English and 14 elsewhere.
        int hours;
        if (Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage())) {
            hours =  now.get(Calendar.HOUR);
            // Calendar.HOUR reports noon and midnight as 0
            if (hours == 0) {
                hours = 12;
            }
        } else {
            hours =  now.get(Calendar.HOUR_OF_DAY);
        }

        // Whole hours read with the o'clock phrase instead of a minute count. Example in English
        // at 00:05: start phrase + "12" + hour word + "5" + minute word, then "AM" below. At 15:00
        // in another language: start phrase + "15" + o'clock phrase.
        if (minutes != 0) {
            timeInfo = RangoApplication.getContext().getResources().getString(R.string.home_audio_menu_item_time_start_phrase)
                    + hours +
                    RangoApplication.getContext().getResources().getString(R.string.home_audio_menu_item_time_hour)
                    + minutes +
                    RangoApplication.getContext().getResources().getString(R.string.home_audio_menu_item_time_minute);
        } else {
            timeInfo = RangoApplication.getContext().getResources().getString(R.string.home_audio_menu_item_time_start_phrase)
                    + hours +
                    RangoApplication.getContext().getResources().getString(R.string.home_audio_menu_item_time_oclock);
        }

        if (Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage())) {
            // The suffix is appended directly to the phrase with no space in between.
            if (now.get(Calendar.AM_PM) == Calendar.AM) {
                timeInfo += "AM";
            } else {
                timeInfo += "PM";
            }
        }

        return timeInfo;
    }
    
    private String addressInfo(){
        GSLocationManager locationManager = GSLocationManager.getInstance();
        String addressInfo;

        // Location text needs both a geocoding result and a name; otherwise the unavailable phrase
        // is used.
        if (locationManager.getLastReverseGeocodingResult() != null && locationManager.getLastReverseGeocodingResult().getName() != null) {
            GSLocation geocodedLocation = locationManager.getLastReverseGeocodingResult().getLocation();
            double distance = locationManager.getLastLocation().distanceFrom(geocodedLocation);

            // The user counts as at the place when the current location is no more than 10.0 from
            // the geocoded point, as measured by distanceFrom; beyond that the near phrase is
            // inserted.
            boolean areYouThere = distance > 10.0 ? false : true;

            addressInfo = "" + RangoApplication.getContext().getResources().getString(R.string.home_audio_menu_item_location_start_phrase);

            if (!areYouThere) {
                addressInfo += RangoApplication.getContext().getResources().getString(R.string.home_audio_menu_item_location_near);
            }

            // Connector choice after the start phrase depends on what the result holds. With a
            // street number, its placemark or no-placemark variant is used; with only a street,
            // text is added only when not there; with neither, the other-placemark variants are
            // used. The place name is appended after every branch.
            if (locationManager.getLastReverseGeocodingResult().getSubThoroughfare() != null) {
                if (areYouThere) {
                    addressInfo += RangoApplication.getContext().getResources().getString(R.string.home_audio_menu_item_location_subthoroughfare_placemark);
                } else {
                    addressInfo += RangoApplication.getContext().getResources().getString(R.string.home_audio_menu_item_location_subthoroughfare_no_placemark);
                }

            } else if (locationManager.getLastReverseGeocodingResult().getThoroughfare() != null) {
                if (!areYouThere) {
                    addressInfo += RangoApplication.getContext().getResources().getString(R.string.home_audio_menu_item_location_thoroughfare_no_placemark);
                }

            } else if (areYouThere) {
                addressInfo += RangoApplication.getContext().getResources().getString(R.string.home_audio_menu_item_location_other_placemark);

            } else {
                addressInfo += RangoApplication.getContext().getResources().getString(R.string.home_audio_menu_item_location_other_no_placemark);
            }

            addressInfo += locationManager.getLastReverseGeocodingResult().getName();
        } else {
            addressInfo = RangoApplication.getContext().getResources().getString(R.string.home_audio_menu_item_location_unavailable);
        }

        return addressInfo;
    }
}

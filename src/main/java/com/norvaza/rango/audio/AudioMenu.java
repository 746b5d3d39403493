/*
 * Runs a spoken menu driven by hardware button packets. Broadcasts from the device connection
 * arrive here, single button presses become left, right, back and enter moves over a tree of menu
 * items, and the speech synthesizer announces each move. It is a process-wide singleton, and init
 * must run first because it sets up the synthesizer link, the item tree, the current item and the
 * broadcast registration. The current item and the item being spoken are shared state: speaking
 * sets an item's isSpeaking flag, and finishing, stopping or replacing speech clears it.
 */
package com.norvaza.rango.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSBattery;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSButton;
import com.norvaza.rango.R;
import com.norvaza.rango.RangoApplication;

import java.util.Calendar;
import java.util.Date;

public class AudioMenu {
    public static final String TAG = "AudioMenu";

    /**
     * Utterance id sent with item speech so that its completion reaches speechHandler.
     */
    private static final String ITEM_TEXT_UTTERANCE = "ITEM_TEXT_UTTERANCE";

    private final static AudioMenu ourInstance = new AudioMenu();

    private AudioMenuListener mAudioMenuListener;

    private AudioMenuItem mHomeItem;
    private AudioMenuItem mRootItem;

    private AudioMenuItem mCurrentItem;
    /**
     * The item whose text is being read, or null when speech did not start from an item or has
     * ended; back uses it to choose between stopping speech and moving up.
     */
    private AudioMenuItem mCurrentItemSpeaking;
    private GSSpeechSynthesizer mSpeechSynthesizer;
    private GSBattery mBattery;
    private GSButton mButton;

    /**
     * The time the last speakText call started, which timeSinceLastAnnouncementStart measures
     * from.
     */
    private Date mLastSpeakDate;

    private ConnectionListener mConnectionListener = new ConnectionListener() {

        @Override
        public void OnConnected() {
            // Every new connection sends navigation back to the home item.
            mCurrentItem = mHomeItem;
        }

        @Override
        public void OnDisconnected() {
        }
    };

    /**
     * Clears the speaking flag when an item utterance ends, so the next back press moves up
     * instead of stopping speech.
     */
    private final GSSpeechSynthesizer.UtteranceHandler speechHandler = new GSSpeechSynthesizer.UtteranceHandler() {
        @Override
        public void OnUtteranceCompleted() {
            if (mCurrentItemSpeaking != null) {
                mCurrentItemSpeaking.isSpeaking = false;
                mCurrentItemSpeaking = null;
            }
        }
    };

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ACTION_RANGO_CONNECTING".equals(action)) {
            } else if ("ACTION_RANGO_CONNECTED".equals(action)) {
                mConnectionListener.OnConnected();
            } else if ("ACTION_RANGO_DISCONNECTING".equals(action)) {
            } else if ("ACTION_RANGO_DISCONNECTED".equals(action)) {
                // Packets from the ended connection are dropped, so getBattery returns null until
                // a new battery packet arrives.
                mBattery = null;
                mButton = null;
                mConnectionListener.OnDisconnected();
            } else if ("ACTION_RANGO_NOT_FOUND".equals(action)) {
            } else if ("ACTION_BATTERY_INFO_PACKET_RECEIVED".equals
                    (action)) {
                if (mBattery == null) {
                    mBattery = new GSBattery();
                }
                mBattery = intent.getParcelableExtra("INTENT_EXTRA_PARCELABLE_DATA");
            } else if ("ACTION_BUTTON_PACKET_RECEIVED".equals(action)) {
                if (mButton == null) {
                    mButton = new GSButton();
                }
                mButton = intent.getParcelableExtra("INTENT_EXTRA_PARCELABLE_DATA");
                // The button is handled at once, on the thread that delivers the broadcast.
                didReceiveButtonEvent(mButton);
            }
        }
    };

    private AudioMenu() {

    }

    public static AudioMenu getInstance() {
        return ourInstance;
    }

    public void init() {
        mSpeechSynthesizer = GSSpeechSynthesizer.getInstance();
        // The listener hears only when the speech engine reports that it is ready, not when init
        // returns.
        mSpeechSynthesizer.setSpeechEngineListener(new GSSpeechSynthesizer.SpeechEngineListener() {
            @Override
            public void OnEngineInitialized() {
                if (mAudioMenuListener != null) {
                    mAudioMenuListener.OnInitialized();
                }
            }
        });
        mSpeechSynthesizer.setUtteranceHandler(new GSSpeechSynthesizer.UtteranceHandler() {
            @Override
            public void OnUtteranceCompleted() {
            }
        });


        instantiateMenuItems();

        mCurrentItem = mHomeItem;

        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_RANGO_CONNECTING");
        filter.addAction("ACTION_RANGO_CONNECTED");
        filter.addAction("ACTION_RANGO_DISCONNECTING");
        filter.addAction("ACTION_RANGO_DISCONNECTED");
        filter.addAction("ACTION_RANGO_NOT_FOUND");
        filter.addAction("ACTION_BATTERY_INFO_PACKET_RECEIVED");
        filter.addAction("ACTION_BUTTON_PACKET_RECEIVED");
        RangoApplication.getContext().registerReceiver(broadcastReceiver, filter);
    }

    public void setAudioMenuListener(AudioMenuListener menuListener) {
        mAudioMenuListener = menuListener;
    }

    public void instantiateMenuItems() {
        // The root is a plain item with no parent; home, lights and power off become its three
        // children in that order, so home sits at index 0.
        mRootItem = new AudioMenuItem();

        HomeAudioMenuItem home = new HomeAudioMenuItem();
        LightAudioMenuItem lights = new LightAudioMenuItem();
        PowerOffAudioMenuItem powerOff = new PowerOffAudioMenuItem();

        mRootItem.addSubItem(home);
        mRootItem.addSubItem(lights);
        mRootItem.addSubItem(powerOff);

        mHomeItem = home;
    }

    public void left() {
        // Steps back with wraparound and skips home: from lights at index 1 the previous item is
        // home, so it steps again and lands on power off at index 2.
        mCurrentItem = mCurrentItem.previousItem();
        if (mHomeItem != null) {
            if (mHomeItem.equals(mCurrentItem)) {
                mCurrentItem = mCurrentItem.previousItem();
            }
        }
        hoverItem(mCurrentItem);
    }

    public void right() {
        // From power off at index 2 the next index is (2 + 1) % 3 = 0, which is home, so it steps
        // on to lights; home is reached only through back or a new connection.
        mCurrentItem = mCurrentItem.nextItem();
        if (mHomeItem != null) {
            if (mHomeItem.equals(mCurrentItem)) {
                mCurrentItem = mCurrentItem.nextItem();
            }
        }
        hoverItem(mCurrentItem);
    }

    public void enter() {
        validateItem(mCurrentItem);
    }

    public void back() {
        // Back pressed while an item is being read only silences it and keeps the current
        // position.
        if (mCurrentItemSpeaking != null) {
            stopSpeaking();
            return;
        }
        // From a top-level item back goes to home rather than to the root; deeper items move to
        // their parent.
        if (mCurrentItem.getParent() != null && mCurrentItem.getParent().isRoot()){
            mCurrentItem = mHomeItem;
        }
        else{
            mCurrentItem = mCurrentItem.getParent();
        }

        hoverItem(mCurrentItem);
    }

    public void hoverItem(AudioMenuItem item) {
        String speakText;
        // Index 0 announces only the title; other items add their zero-based index, the separator
        // string, the sibling count and the hover text, so with three children the last one
        // announces 2 over 2.
        if (item.itemIndex() == 0) {
            speakText = item.getTitle();
        } else {
            speakText = item.getTitle() + ": "
                    + String.valueOf(item.itemIndex()) +
                    RangoApplication.getContext().getResources().getString(R.string.index_over_size_separator) +
                    String.valueOf(item.numberOfSiblings()) +
                    ". " + item.getHoverText();
        }
        mSpeechSynthesizer.readText(speakText);
    }

    public void validateItem(AudioMenuItem item) {
        // onValidate runs on the current item, not on the argument, which only marks who is
        // speaking; it runs for folders too, before the menu steps into them.
        String speakText = mCurrentItem.onValidate();

        if (mCurrentItem.isFolder()) {
            // Entering a folder moves to its first child and announces it.
            mCurrentItem = mCurrentItem.firstSubItem();

            hoverItem(mCurrentItem);
        } else if (speakText != null && !speakText.equals("")) {
            speakText(speakText, item);
        } else {
            // An item that returns null or empty text gets silence, which also cuts off earlier
            // speech.
            stopSpeaking();
        }
    }

    public void speakText(String speakText) {
        speakText(speakText, null);
    }

    public void speakText(String speakText, AudioMenuItem audioMenuItem) {
        // Stopping first clears the flag of any item still speaking, so at most one item is marked
        // at a time.
        stopSpeaking();
        mLastSpeakDate = Calendar.getInstance().getTime();
        mCurrentItemSpeaking = audioMenuItem;
        if (mCurrentItemSpeaking != null) {
            mCurrentItemSpeaking.isSpeaking = true;
        }
        mSpeechSynthesizer.readText(speakText, ITEM_TEXT_UTTERANCE, speechHandler);
    }

    public void stopSpeaking() {
        mSpeechSynthesizer.stop();
        if (mCurrentItemSpeaking != null) {
            mCurrentItemSpeaking.isSpeaking = false;
            mCurrentItemSpeaking = null;
        }
    }

    public long timeSinceLastAnnouncementStart() {
        if (mLastSpeakDate != null) {
            return Calendar.getInstance().getTime().getTime() - mLastSpeakDate.getTime();
        }
        return Calendar.getInstance().getTime().getTime();
    }

    public void didReceiveButtonEvent(GSButton button) {
        // Only single presses move through the menu; other actions and keycodes are ignored.
        if (button.getAction() == GSButton.Action.BUTTON_SINGLE_PRESS) {
            switch (button.getKeycode()) {
                case BUTTON_BACK:
                    back();
                    break;
                case BUTTON_LEFT:
                    left();
                    break;
                case BUTTON_RIGHT:
                    right();
                    break;
                case BUTTON_ENTER:
                    enter();
                    break;
            }
        }
    }

    GSBattery getBattery() {
        return mBattery;
    }

    private interface ConnectionListener {
        public void OnConnected();

        public void OnDisconnected();
    }

    public interface AudioMenuListener {
        public void OnInitialized();
    }
}

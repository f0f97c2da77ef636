/*
 * Activity class that observes updates and holds two string constants: a log tag and a project
 * number.
 */
package melnevex.libv3.ui.base;



public class FragmentTabs extends ObAppCompatActivity implements Observer {
    private static final String gcmLogTag = "ExampleGCM";
    private static final String PROJECT_NUMBER = "YOUR_SENDER_ID";
}

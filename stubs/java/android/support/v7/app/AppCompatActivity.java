// Stand-in for appcompat-v7's AppCompatActivity (appcompat is served only as an AAR): only the type.
package android.support.v7.app;

public class AppCompatActivity extends android.app.Activity {
}

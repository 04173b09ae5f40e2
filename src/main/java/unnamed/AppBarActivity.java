package unnamed;

public class AppBarActivity extends BaseActivity {
}

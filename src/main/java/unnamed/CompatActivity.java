package unnamed;

public class CompatActivity extends BaseActivity {
}

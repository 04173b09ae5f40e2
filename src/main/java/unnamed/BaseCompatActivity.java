package unnamed;

public class BaseCompatActivity extends BaseActivity {
}

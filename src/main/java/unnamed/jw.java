package unnamed;

public class jw extends BaseActivity {
}

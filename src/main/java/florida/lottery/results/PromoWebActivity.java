package florida.lottery.results;

/** The claim screen's promo page, given as "url". */
public class PromoWebActivity extends WebViewActivity {
}

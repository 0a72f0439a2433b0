/*
 * Runs an onboarding pager whose page count and images depend on the app flavor that Utils
 * reports. onCreate chooses the page count, builds one indicator dot per page, attaches a fragment
 * adapter, and wires the next, skip and finish controls. The shared page field links the
 * page-change listener and the next controls. The listener also moves the highlighted dot and
 * decides whether the next or the finish control is shown. Only the finish control records that
 * onboarding has been seen.
 */
package app.free.fun.lucky.game.sdk;

import android.animation.ArgbEvaluator;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.free.fun.lucky.game.R;
import app.free.fun.lucky.game.Utils;

public class PagerActivity extends AppCompatActivity {

    SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    /**
     * Index of the current page. The next controls increment it, and onPageSelected resets it to
     * the pager's actual position.
     */
    int page = 0;
    TextView mNextText;
    Button mSkipBtn;
    ImageButton mNextBtn;
    Button mFinishBtn;
    CoordinatorLayout mCoordinator;
    ImageView[] indicators;
    private LinearLayout mIndicatorll;

    /**
     * Stays 0 unless one of the three flavor checks below matches. With 0 pages, there are no
     * indicator dots and the adapter is empty.
     */
    private int mPageCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lay out behind the status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(flags);
            // The status bar color is only set on API 21 and later, the same guard as the layout
            // flags above.
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.error_stroke_color));
        }

        setContentView(R.layout.activity_pager);

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mIndicatorll = findViewById(R.id.uiIndicator_ll);
        mNextBtn = findViewById(R.id.intro_btn_next);
        mNextText = findViewById(R.id.intro_text_next);

        // US-group apps use the image button for "next", and JP-group apps use the text label. For
        // any other group, both keep their layout defaults.
        if (Utils.isUSGroupApp()) {
            mNextText.setVisibility(View.GONE);
            mNextBtn.setVisibility(View.VISIBLE);
        } else if (Utils.isJPGroupApp()) {
            mNextText.setVisibility(View.VISIBLE);
            mNextBtn.setVisibility(View.GONE);
        }

        mSkipBtn = findViewById(R.id.intro_btn_skip);
        mFinishBtn = findViewById(R.id.intro_btn_finish);
        mCoordinator = findViewById(R.id.main_content);

        // Each flavor that is handled has exactly two pages. This matches the two-entry image
        // arrays in PlaceholderFragment, which are indexed by page number.
        if (Utils.isJPBaseballApp()) {
            mPageCount = 2;
        } else if (Utils.isUSSliding2048App()) {
            mPageCount = 2;
        } else if (Utils.isJPSliding2048App()) {
            mPageCount = 2;
        }

        indicators = new ImageView[mPageCount];
        // The last dot is built without a right margin, so the spacing only falls between dots.
        // With 2 pages, dot 0 gets a margin and dot 1 does not.
        for (int i = 0; i < mPageCount; i++) {
            if (i == mPageCount - 1) {
                indicators[i] = dotView(true);
            } else
                indicators[i] = dotView(false);


            mIndicatorll.addView(indicators[i]);
        }

        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.setCurrentItem(page);
        // The listener is attached after this call, so the first dot is highlighted here directly
        // rather than through onPageSelected.
        updateIndicators(page);

        final int color1 = Color.rgb(255, 152, 0);
        final int color2 = Color.rgb(76, 175, 80);
        final int color3 = Color.rgb(0, 188, 212);
        final int color4 = Color.rgb(0, 110, 144);
        final int color5 = Color.rgb(162, 59, 114);
        final int color6 = Color.rgb(0, 104, 127);
        final int color7 = Color.rgb(242, 197, 167);
        final int color8 = Color.rgb(212, 191, 239);
        final int color9 = Color.rgb(242, 197, 167);

        final int[] colorList = new int[]{color1, color2, color3, color4, color5};
        final int[] colorList2048 = new int[]{color6, color7, color8, color9};

        ArgbEvaluator evaluator = new ArgbEvaluator();

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeping page in sync here means a swipe followed by a "next" tap continues from
                // the page actually shown.
                page = position;

                updateIndicators(page);

                FenneTiaSharedPreferences.isQuizApp(PagerActivity.this);


                if (Utils.isJPGroupApp()) {
                    // On the last page the "next" control is hidden, and the finish button below
                    // takes its place. With 2 pages, position 1 hides "next" and shows "finish".
                    mNextText.setVisibility(position == mPageCount - 1 ? View.GONE : View.VISIBLE);
                } else {
                    mNextBtn.setVisibility(position == mPageCount - 1 ? View.GONE : View.VISIBLE);
                }
                // With a single page there is nowhere to go next, so both "next" controls are
                // hidden whatever the flavor.
                if (mPageCount == 1) {
                    mNextBtn.setVisibility(View.GONE);
                    mNextText.setVisibility(View.GONE);
                }
                mFinishBtn.setVisibility(position == mPageCount - 1 ? View.VISIBLE : View.GONE);

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                FenneTiaSharedPreferences.isQuizApp(PagerActivity.this);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mNextBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // ViewPager clamps setCurrentItem to the adapter's
                                            // range. Even so, page itself can only be brought back
                                            // into range by onPageSelected.
                                            page++;
                                            mViewPager.setCurrentItem(page, true);
                                        }
                                    }
        );

        mNextText.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             page++;
                                             mViewPager.setCurrentItem(page, true);
                                         }
                                     }
        );

        mSkipBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Skipping closes the pager without recording that
                                            // onboarding was shown.
                                            finish();
                                        }
                                    }
        );

        mFinishBtn.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              finish();

                                              // Only the finish path records that onboarding has
                                              // been shown, after the activity is asked to close.
                                              FenneTiaSharedPreferences.setHasShownOnboarding(PagerActivity.this, true);

                                          }
                                      }
        );

    }

    /**
     * Gives the dot at position the selected drawable and every other dot the unselected one. It
     * assumes indicators has already been built.
     */
    void updateIndicators(int position) {
        for (int i = 0; i < indicators.length; i++) {
            indicators[i].setBackgroundResource(
                    i == position ? R.drawable.circle_selected : R.drawable.circle_unselected
            );
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_pager, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed and performs no action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Section numbers are 1-based, so position 0 becomes section 1. PlaceholderFragment
            // subtracts 1 again to index its image arrays.
            return PlaceholderFragment.newInstance(position + 1);
        }

        @Override
        public int getCount() {
            return mPageCount;
        }
    }


    /**
     * Builds an 8dp square dot, with an 8dp right margin unless it is the last dot. Sizes are
     * converted to pixels by screen density: at density 2.0 both become 16px, and at 1.5 they
     * become 12px.
     */
    public ImageView dotView(boolean isLast) {
        float scale = getResources().getDisplayMetrics().density;
        int dotSize = 8;
        int dotMargin = 8;
        ImageView dots = new ImageView(this);
        int dotSizeInPixels = (int) (dotSize * scale);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSizeInPixels, dotSizeInPixels);
        if (!isLast) {
            int dotMarginInPixels = (int) (dotMargin * scale);
            params.setMargins(0, 0, dotMarginInPixels, 0);
        }
        dots.setLayoutParams(params);
        return dots;
    }

    /**
     * One onboarding page. It only shows a background image chosen by flavor and by the section
     * number stored in its arguments.
     */
    public static class PlaceholderFragment extends Fragment {

        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            // The section number goes into the arguments Bundle rather than a field, so the system
            // can restore it when it recreates the fragment.
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        ImageView img;

        public PlaceholderFragment() {
        }

        int[] bgsJP = new int[]{
                R.drawable.ob_baseballjp_1, R.drawable.ob_baseballjp_2
        };

        int[] bgs2048JP = new int[]{
                R.drawable.ob_sliding2048jp_1, R.drawable.ob_sliding2048jp_2
        };

        int[] bgs2048US = new int[]{
                R.drawable.ob_sliding2048us_1, R.drawable.ob_sliding2048us_2
        };

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_pager, container, false);
            img = rootView.findViewById(R.id.section_img);
            if (Utils.isJPBaseballApp()) {
                // The image index is the section number minus 1, so section 2 uses the second
                // drawable. A section number larger than the array length would go out of bounds.
                img.setBackgroundResource(bgsJP[getArguments().getInt(ARG_SECTION_NUMBER) - 1]);
            } else if (Utils.isJPSliding2048App()) {
                img.setBackgroundResource(bgs2048JP[getArguments().getInt(ARG_SECTION_NUMBER) - 1]);
            } else if (Utils.isUSSliding2048App()) {
                img.setBackgroundResource(bgs2048US[getArguments().getInt(ARG_SECTION_NUMBER) - 1]);
            }
            return rootView;
        }
    }
}

/*
 * Shows one page of an introductory pager. The page index given to create is stored in the
 * fragment arguments and read back in onCreate. After onCreateView finds the image and the two
 * text views, initContent fills them with that page's screenshot, title and body. Indices 0 to 2
 * have content, and any other index leaves the inflated layout untouched. makeBullets turns
 * newline-separated text into a spannable string with one custom bullet span per line.
 */
package com.belveno.dev.mentallyapp.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.view.CustomBulletSpan;

public class AboutThisAppFragment extends BaseFragment
{

	/**
	 * Argument key under which create stores the page index and onCreate reads it back.
	 */
	private static final String PAGE = "page_num";
	/**
	 * Separator that makeBullets splits on, so each line of the source text becomes one bullet
	 * item.
	 */
	private static final String BULLET_MARKER = "\n";

	private int currentPage;
	private ImageView image;
	private TextView title2, text2;

	public static AboutThisAppFragment create(int pageNumber)
	{
		AboutThisAppFragment fragment = new AboutThisAppFragment();
		Bundle args = new Bundle();
		args.putInt(PAGE, pageNumber);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Without arguments the page falls back to 0, the first screen.
		currentPage = getArguments() != null ? getArguments().getInt(PAGE) : 0;

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View layout = inflater.inflate(R.layout.fragment_about_this_app, container, false);
		title2 = (TextView) layout.findViewById(R.id.title2);
		text2 = (TextView) layout.findViewById(R.id.contentText2);
		image = (ImageView) layout.findViewById(R.id.screenImage2);
		// Must run after the three views are looked up, since initContent writes into them.
		initContent();
		return layout;
	}

	private void initContent()
	{
		switch (currentPage)
		{
			case 0:
				image.setImageResource(R.drawable.screen1);
				title2.setText(getResources().getString(R.string.about_title_page1));
				text2.setText(getResources().getString(R.string.about_text_page1));
				break;
			case 1:
				image.setImageResource(R.drawable.screen2);
				title2.setText(getResources().getString(R.string.about_title_page2));
				text2.setText(getResources().getString(R.string.about_text_page2));
				break;
			case 2:
				image.setImageResource(R.drawable.screen3);
				title2.setText(R.string.about_title_page3);
				text2.setText(getResources().getString(R.string.about_text_page3));
				break;
			default:
				break;
		}
	}

	private SpannableString makeBullets(String s)
	{
		// Each piece becomes one item and gets a trailing blank line. For "a\nb" the text becomes
		// "a\n\nb\n\n", with spans over 0–3 and 3–6.
		String collectionStrings[] = s.split(BULLET_MARKER);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < collectionStrings.length; i++)
		{
			collectionStrings[i] = collectionStrings[i] + "\n\n";
			sb.append(collectionStrings[i]);
		}

		String text = sb.toString();
		final SpannableString ss = new SpannableString(text);
		/*CUSTOM ATTRIBUTES*/
		Resources res = getResources();
		int bulletRadius = (int) res.getDimension(R.dimen.about_bullet_radius);
		int bulletMargin = (int) res.getDimension(R.dimen.about_bullet_gap);
		int bulletColor = res.getColor(R.color.about_bullet_color);

		// section_start walks the combined text, so each span begins where the previous item,
		// including its added newlines, ended.
		int section_start = 0;
		for (int i = 0; i < collectionStrings.length; i++)
		{
			ss.setSpan(new CustomBulletSpan(bulletMargin, bulletColor, bulletRadius), section_start,
					section_start + collectionStrings[i].length(), 0);
			section_start += collectionStrings[i].length();
		}
		return ss;
	}
}

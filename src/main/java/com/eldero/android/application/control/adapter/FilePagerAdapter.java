/*
 * Supplies one ArticleWebFragment page per file entry, each given the same login and meeting
 * arguments plus that file's id and outer URL, with the file name as the tab title.
 */
package com.eldero.android.application.control.adapter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.eldero.android.application.control.fragment.ArticleWebFragment;
import com.eldero.android.application.model.bean.FileInfoEntity;

import java.util.ArrayList;

public class FilePagerAdapter extends FragmentPagerAdapter {
	/**
	 * Holds the fragment created by the latest getItem call; a blank placeholder until then.
	 */
	private Fragment currentFragment = new Fragment();
	private ArrayList<FileInfoEntity> items = new ArrayList<FileInfoEntity>();
	private String loginId;
	private String password;
	private String confId;
	private String code;

	@SuppressLint("HandlerLeak")
	public FilePagerAdapter(FragmentManager fm, ArrayList<FileInfoEntity> items, String loginid, String password, String confId, String code) {
		super(fm);
		this.items = items;
		this.loginId = loginid;
		this.password = password;
		this.confId = confId;
		this.code = code;
	}

	@Override
	public Fragment getItem(int position) {
		FileInfoEntity currentEntity = items.get(position);
		// FragmentPagerAdapter calls getItem only when it has no fragment for the position yet, so
		// each call builds a new one and passes its data through the argument bundle.
		currentFragment = new ArticleWebFragment();
		Bundle bundle = new Bundle();
		// This adapter always passes type as an empty string.
		bundle.putString("type", "");
		bundle.putString("loginid", loginId);
		bundle.putString("password", password);
		bundle.putString("confid", confId);
		bundle.putString("code", code);
		bundle.putString("fileid", currentEntity.getFileId());
		bundle.putString("outurl", currentEntity.getOutUrl());
		currentFragment.setArguments(bundle);
		return currentFragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return items.get(position).getFileName();
	}

	@Override
	public int getCount() {
		return items.size();
	}
}

/*
 * Switches the visible category page when a tab is tapped. The tab's view id is its index into
 * newsMain.pages. In one transaction every other existing page is hidden, and the chosen page is
 * shown, or first created as a News_Main_Fragment for its category code and added. The tab
 * indicator in viewList then moves from currentTab to the new index.
 */
package com.pelletia.smarthome_doctor.news.fragment;

import android.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.R;

  /**
   * 导航栏监听
   */
  final class TabClickListener implements View.OnClickListener{
      private final TextView tabView;
      final CategoryLoadTask categoryTask;

      TabClickListener(CategoryLoadTask category, TextView tabView) {
          this.categoryTask = category;
          this.tabView = tabView;
      }

      @Override
      public final void onClick(View view) {
          // Reads the id from the stored tab; CategoryLoadTask registers this listener on that
          // same TextView, so it matches the clicked view.
          int id = tabView.getId();
          FragmentTransaction fragmentTransaction = categoryTask.newsMain.getActivity().getFragmentManager().beginTransaction();
          for (int i = 0; i < categoryTask.newsMain.pages.length; i++) {
              if (i != id && categoryTask.newsMain.pages[i] != null) {
                  fragmentTransaction.hide(categoryTask.newsMain.pages[i]);
              }
          }
          // Index 0 is never created here because CategoryLoadTask already adds it, so tapping the
          // first tab goes to the show branch.
          if (categoryTask.newsMain.pages[id] == null && id != 0) {    
              categoryTask.newsMain.pages[id] = new News_Main_Fragment();
              ((News_Main_Fragment)categoryTask.newsMain.pages[id]).setNewsType(categoryTask.newsMain.menuIcons[id]);
              if (!categoryTask.newsMain.pages[tabView.getId()].isAdded()) {
                  if(News_Main_Fragment.class.isInstance(categoryTask.newsMain.pages[id])) {
                      ((News_Main_Fragment)categoryTask.newsMain.pages[id]).setPageNumber(id);
                  }
                  fragmentTransaction.add(R.id.container, categoryTask.newsMain.pages[id]).commitAllowingStateLoss();
              }
          } else{
              if (News_Main_Fragment.class.isInstance(categoryTask.newsMain.pages[id])) {
                  ((News_Main_Fragment)categoryTask.newsMain.pages[id]).setPageNumber(id);
              }
              fragmentTransaction.show(categoryTask.newsMain.pages[id]).commitAllowingStateLoss();
          }
          // A repeat tap on the current tab leaves the indicators as they are.
          if (id != categoryTask.newsMain.currentTab) {
              categoryTask.newsMain.viewList.get(categoryTask.newsMain.currentTab).setVisibility(View.INVISIBLE);
              categoryTask.newsMain.viewList.get(id).setVisibility(View.VISIBLE);
              categoryTask.newsMain.currentTab = id;
          }
      }
  }

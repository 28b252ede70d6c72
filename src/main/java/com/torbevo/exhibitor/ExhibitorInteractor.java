/*
 * Builds exhibitor lists from the local ExhibitorDAO and the category list from Preferences, and
 * delivers each list synchronously through listener.showList. Both fetchList variants choose a
 * source in the same order: exhibitor ids when from is set, otherwise a full or category list when
 * there is no query, otherwise a name search. They differ in where the favorites flag comes from.
 * The first derives it from the category being "Favorites"; the second takes it as an argument.
 */
package com.torbevo.exhibitor;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.torbevo.Utils.Utility;
import com.torbevo.backend.db.dao.ExhibitorDAO;
import com.torbevo.backend.mvp.BaseInteractor;
import com.torbevo.data.ExhibitorData;
import com.torbevo.prefs.Preferences;

import java.util.ArrayList;
import java.util.List;

public class ExhibitorInteractor extends BaseInteractor implements ExhibitorContract.Interactor {

    @Override
    public List<String> fetchCategory(Context context,ExhibitorContract.OnInteractor listener) {
        // A missing stored value becomes "[]", so parsing yields an empty list.
        String cat= Preferences.getInstances(context).getExhibitorCategory();
        String category =cat==null?"[]": cat;

        List<String> categoryList=new ArrayList<>();
        categoryList.addAll(Utility.getObj(category, new TypeToken<List<String>>(){}.getType()));
        // Only a blank first entry is dropped; for example, ["", "Food"] becomes ["All", "Food"].
        if(!categoryList.isEmpty() && categoryList.get(0).equalsIgnoreCase("")){
            categoryList.remove(0);
        }
        // "All" is always prepended, so the returned list always has at least one entry.
        categoryList.add(0,"All");
        return categoryList;
    }
    @Override
    public void fetchList(Context context, String category,String from, String id, String searchQuery,ExhibitorContract.OnInteractor listener) {
        List<ExhibitorData> dataList = new ArrayList<>();
       // Favorites is assumed only when the category is exactly "Favorites".
       boolean isFav=category!=null&&category.equals("Favorites")?true:false;
        if(from!=null){
            List<String> exhibitorIds=new ArrayList<>();
            // Only "maps" fills the id list, parsed from id as a JSON string list; other from
            // values give an empty result.
            if(from.equals("maps"))
                exhibitorIds.addAll(Utility.getObj(id, new TypeToken<List<String>>(){}.getType()));
            for(String exhibitorId:exhibitorIds){
                ExhibitorData exhibitorData=ExhibitorDAO.getInstance(context).getExhibitorDetail(exhibitorId,isFav);
                // Ids with no stored exhibitor are skipped.
                if(exhibitorData!=null)
                    dataList.add(exhibitorData);
            }

        }
       else if(searchQuery==null){
            if(category == null || category.equals("All") || category.equals("Favorites")){
                dataList.addAll(ExhibitorDAO.getInstance(context).getExhibitorList(isFav,0));
            } else {
                // This variant always passes false as the favorites flag when sorting by category.
                dataList.addAll(ExhibitorDAO.getInstance(context).sortExhibitorByCategory(category,false,0));
            }
        } else {
           // "All", "Favorites" and null all mean no category filter for the name search.
           if(category == null || category.equals("All") || category.equals("Favorites"))
               category=null;
            dataList.addAll(ExhibitorDAO.getInstance(context).searchExhibitorByName(category, searchQuery, isFav));
        }

        listener.showList(dataList);
    }

    @Override
    public void fetchList(Context context, String category,String from, String id,boolean isForFav,String searchQuery, ExhibitorContract.OnInteractor listener) {
        List<ExhibitorData> dataList = new ArrayList<>();
        if(from!=null){
            List<String> exhibitorIds=new ArrayList<>();
            if(from.equals("maps"))
                exhibitorIds.addAll(Utility.getObj(id, new TypeToken<List<String>>(){}.getType()));
            for(String exhibitorId:exhibitorIds){
                ExhibitorData exhibitorData=ExhibitorDAO.getInstance(context).getExhibitorDetail(exhibitorId,isForFav);
                if(exhibitorData!=null)
                    dataList.add(exhibitorData);
            }
        }
        else if(searchQuery==null){
            if(category == null || category.equals("All") || category.equals("Favorites")){
                // Here the explicit flag also applies to the full list and the category sort.
                dataList.addAll(ExhibitorDAO.getInstance(context).getExhibitorList(isForFav,0));
            } else {
                dataList.addAll(ExhibitorDAO.getInstance(context).sortExhibitorByCategory(category,isForFav,0));
            }
        } else {
            if(category == null || category.equals("All") || category.equals("Favorites"))
                category=null;
            dataList.addAll(ExhibitorDAO.getInstance(context).searchExhibitorByName(category, searchQuery,isForFav));
        }
        listener.showList(dataList);
    }

    @Override
    public void doFav(Context context, boolean isFav, int position, ExhibitorContract.OnInteractor listener) {

    }
}

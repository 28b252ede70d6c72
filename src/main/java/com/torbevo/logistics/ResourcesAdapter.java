/*
 * Binds Link rows for a resources list using the same URL-based icon selection as the logistics
 * adapter, with names limited to three lines. View and download buttons call a DocumentController
 * built for the given class. Their visibility depends only on the document type and showBtns, with
 * no check of the app menu. A tap on the row body first checks storage permission and only then
 * passes the item and position to the listener set on the adapter.
 */
package com.torbevo.logistics;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ccap.R;
import com.torbevo.Utils.Utility;
import com.torbevo.backend.DocumentController;
import com.torbevo.backend.core.Permissions;
import com.torbevo.backend.core.base.BaseRecyclerAdapter;
import com.torbevo.data.Link;

import java.util.ArrayList;
import java.util.List;

public class ResourcesAdapter extends BaseRecyclerAdapter<Link, ResourcesAdapter.Holder> {
    DocumentController controller;
    private Class<?> cls;
    private boolean showBtns = true;
    private boolean forLiveFeed = false;

    public ResourcesAdapter(Context context , Class<?> cls) {
        super(context);
        this.cls = cls;
        controller = new DocumentController(getContext() , cls);
    }

    @Override
    public Holder getViewHolder(View view, int viewType) {
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.fileNameTxt.setText(getItem(position).name);
        // Long resource names are capped at three lines.
        holder.fileNameTxt.setMaxLines(3);
        // Position is captured at bind time, so a tap acts on the item at that index in the
        // current data.
        holder.viewBtn.setOnClickListener(view -> handleResourceView(position));
        holder.downloadBtn.setOnClickListener(view -> handleDownloadResource(position));
        String docType = MimeTypeMap.getFileExtensionFromUrl(getItem(position).url);

        // When the first lookup gives no extension, getExt on the raw URL is tried; its null
        // result for a dot-less URL leaves docType unchanged.
        if(docType=="" && getExt(getItem(position).url) != null){
            docType = getExt(getItem(position).url);
        }
        // Document extensions win over host checks, so a PDF hosted anywhere gets the PDF icon.
        // These four branches do not touch arrowNext.
        if (docType.equalsIgnoreCase("pdf")) {
            holder.resourceImage.setImageResource(R.drawable.ic_pdf);
        }else if(docType.equalsIgnoreCase("ppt") | docType.equalsIgnoreCase("pptx")){
            holder.resourceImage.setImageResource(R.drawable.ic_ppt);
        }else if(docType.equalsIgnoreCase("doc") | docType.equalsIgnoreCase("docx")){
            holder.resourceImage.setImageResource(R.drawable.ic_doc_file_format);
        }else if(docType.equalsIgnoreCase("xls") | docType.equalsIgnoreCase("xlsx")){
            holder.resourceImage.setImageResource(R.drawable.ic_excel);
        }else if(getItem(position).url.contains("youtube")) {
            holder.arrowNext.setVisibility(View.VISIBLE);
            holder.resourceImage.setImageResource(R.drawable.youtube);
        }else if(getItem(position).url.contains("facebook")) {
            holder.arrowNext.setVisibility(View.VISIBLE);
            holder.resourceImage.setImageResource(R.drawable.ic_fb_icon);
        }else if(getItem(position).url.contains("twitter")) {
            holder.arrowNext.setVisibility(View.VISIBLE);
            holder.resourceImage.setImageResource(R.drawable.twitter);
        }else if(getItem(position).url.toLowerCase().contains("linkedin")) {
            holder.resourceImage.setImageResource(R.drawable.linkedin);
            holder.arrowNext.setVisibility(View.VISIBLE);
        }
        else if(getItem(position).url.contains("instagram")) {
            holder.resourceImage.setImageResource(R.drawable.insta);
            holder.arrowNext.setVisibility(View.VISIBLE);
        }
        else if(docType.equalsIgnoreCase("mp4")) {
            holder.resourceImage.setImageResource(R.drawable.ic_mp4);
            holder.arrowNext.setVisibility(View.VISIBLE);
        }else if(getItem(position).url.contains("youtu")) {
            holder.resourceImage.setImageResource(R.drawable.youtube);
            holder.arrowNext.setVisibility(View.VISIBLE);
        }else if(getItem(position).url.contains("pinterest")){
            holder.resourceImage.setImageResource(R.drawable.pinterest);
            holder.arrowNext.setVisibility(View.VISIBLE);
        }else if(getItem(position).url.contains("webex")) {
            holder.resourceImage.setImageResource(R.drawable.webex);
            holder.arrowNext.setVisibility(View.VISIBLE);
        }else if(getItem(position).url.contains("https://meet.google.com") || getItem(position).url.contains("http://meet.google.com")) {
            holder.resourceImage.setImageResource(R.drawable.google_meet);
            holder.arrowNext.setVisibility(View.VISIBLE);
        }else if(getItem(position).url.contains("zoom.")) {
            holder.resourceImage.setImageResource(R.drawable.zoom_icon);
            holder.arrowNext.setVisibility(View.VISIBLE);
        }else if(getItem(position).url.contains("gotomeet")) {
            holder.resourceImage.setImageResource(R.drawable.gotomeeting);
            holder.arrowNext.setVisibility(View.VISIBLE);
        }else{
            holder.resourceImage.setImageResource(R.drawable.web_icon);
            holder.arrowNext.setVisibility(View.VISIBLE);
        }
        if(docType.contains("com") || docType.contains("html")){
            holder.arrowNext.setVisibility(View.VISIBLE);
        }
        // Buttons show only for types Utility.isValidType accepts and while showBtns is true.
        if (!Utility.isValidType(docType) || !showBtns) {
            holder.buttons.setVisibility(View.GONE);
        } else {
            holder.buttons.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the lower-cased text after the last dot. "docs/Plan.XLSX" gives "xlsx", while a dot
     * at index 0 or no dot at all gives null.
     */
    public String getExt(String filePath){
        int dotIndex = filePath.lastIndexOf(".");
        if(dotIndex > 0){
            return filePath.substring(dotIndex + 1).toLowerCase();
        }else{
            return null;
        }
    }

    @Override
    public int getLayout(int viewType) {
        return R.layout.adapter_resources;
    }

    private void handleResourceView(int position) {
        controller.viewResource(getItem(position));
    }

    private void handleDownloadResource(int position) {
        controller.downloadResource(getItem(position));
    }

    /**
     * Only rows bound after this call reflect the new setting.
     */
    public void showBtns(boolean flg) {
        showBtns = flg;
    }

    private static final int REQUEST_CODE_FOR_PERMISSION = 2;

    /**
     * Requires an Activity context for the casts. If any read/write permission is reported
     * missing, both storage permissions are requested with code 2 and false is returned.
     */
    private boolean checkPermissionAPI23() {
        List<String> permissions = new ArrayList<>();
        boolean isPermission = false;
        if (Permissions.getInstance().checkReadWritePermissions((Activity) getContext()).permissions.size() > 0) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            isPermission = true;
        }
        if (isPermission) {
            Permissions.getInstance()
                    .addPermission(permissions)
                    .askForPermissions((Activity) getContext(), REQUEST_CODE_FOR_PERMISSION);
            // Returning false drops this click; the row must be tapped again after the permission
            // is granted.
            return false;

        }
        return true;
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView fileNameTxt;
        private ImageView resourceImage,arrowNext;
        public RelativeLayout logisticLayout;
        public LinearLayout buttons;
        private ImageButton viewBtn;
        private ImageButton downloadBtn;

        public Holder(View itemView) {
            super(itemView);
            resourceImage = itemView.findViewById(R.id.resource_image);
            arrowNext = itemView.findViewById(R.id.arrowNext);
            fileNameTxt = itemView.findViewById(R.id.map_name);
            buttons = itemView.findViewById(R.id.buttonLayout);
            viewBtn = itemView.findViewById(R.id.resourceViewbutton);
            downloadBtn = itemView.findViewById(R.id.resourceDownloadbutton);
            logisticLayout = itemView.findViewById(R.id.logistic_child_layout);
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            // Only after the permission check passes are the item and current adapter position
            // sent to the adapter's listener, which must already be set.
            if (checkPermissionAPI23())
                getListener().onClick(getItem(getAdapterPosition()), getAdapterPosition());
        }
    }
}

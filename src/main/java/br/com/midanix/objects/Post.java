package br.com.midanix.objects;

/**
 * One post of the site: its title, rendered content, featured image address and the link to the
 * file it offers for download.
 */
public class Post {

    private String title;
    private String content;
    private String image;
    private String linkDown;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLinkDown() {
        return linkDown;
    }

    public void setLinkDown(String linkDown) {
        this.linkDown = linkDown;
    }

}

#!/bin/bash
# Stand-in for the app's site: Debian's WordPress (Apache, PHP, MariaDB) on http://127.0.0.1:8080 only,
# filled with guide posts (category 1) and model posts (48, 68, 50) that link small .crd files.
# Run as root. A run on a machine where the site already answers only starts the services.
set -e
PORT=8080
SITE=http://127.0.0.1:$PORT
CONF=/etc/wordpress/config-127.0.0.1.php
ready() { curl -sf "$SITE/wp-json/wp/v2/posts?_embed=&categories=48" | grep -q '"source_url"'; }

if dpkg -s wordpress mariadb-server curl >/dev/null 2>&1 && [ -f $CONF ]; then
    service mariadb start >/dev/null
    service apache2 start >/dev/null
    if ready; then echo "site ready: $SITE"; exit 0; fi
fi

# Full setup: packages, web server, a new database and the site's content.
if ! dpkg -s wordpress mariadb-server curl >/dev/null 2>&1; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -q wordpress mariadb-server curl >/dev/null
fi
echo "ServerName 127.0.0.1
Listen 127.0.0.1:$PORT" > /etc/apache2/ports.conf
cat > /etc/apache2/sites-available/app-site.conf <<EOF
<VirtualHost 127.0.0.1:$PORT>
    DocumentRoot /usr/share/wordpress
    Alias /wp-content /var/lib/wordpress/wp-content
    <Directory /usr/share/wordpress>
        Require all granted
        RewriteEngine On
        RewriteCond %{REQUEST_FILENAME} !-f
        RewriteCond %{REQUEST_FILENAME} !-d
        RewriteRule . /index.php [L]
    </Directory>
    <Directory /var/lib/wordpress/wp-content>
        Require all granted
    </Directory>
</VirtualHost>
EOF
a2dissite -q 000-default >/dev/null || true
a2enmod -q rewrite >/dev/null
a2ensite -q app-site >/dev/null
service mariadb start >/dev/null
PW=$(head -c 32 /dev/urandom | md5sum | cut -c1-24)
mysql -e "DROP DATABASE IF EXISTS wordpress; CREATE DATABASE wordpress;
  CREATE OR REPLACE USER wordpress@localhost IDENTIFIED BY '$PW'; GRANT ALL ON wordpress.* TO wordpress@localhost;"
(umask 027; cat > $CONF <<EOF
<?php
define('DB_NAME', 'wordpress');
define('DB_USER', 'wordpress');
define('DB_PASSWORD', '$PW');
define('DB_HOST', 'localhost');
define('WP_CONTENT_DIR', '/var/lib/wordpress/wp-content');
EOF
)
chgrp www-data $CONF
service apache2 restart >/dev/null

PORT=$PORT php <<'EOF'
<?php
$site = 'http://127.0.0.1:' . getenv('PORT');
$_SERVER['HTTP_HOST'] = '127.0.0.1:' . getenv('PORT');
define('WP_INSTALLING', true);
require '/usr/share/wordpress/wp-load.php';
require ABSPATH . 'wp-admin/includes/upgrade.php';
add_filter('pre_wp_mail', '__return_false');
wp_install('App site', 'admin', 'admin@localhost.localdomain', true, '', wp_generate_password());
update_option('siteurl', $site);
update_option('home', $site);
wp_set_current_user(1);
wp_delete_post(1, true);
wp_delete_post(2, true);
global $wp_rewrite, $wpdb;
$wp_rewrite->set_permalink_structure('/%postname%/');
flush_rewrite_rules(false);
foreach ([48 => 'Mockups', 68 => 'Social Media', 50 => 'Marketing'] as $id => $name) {
    $wpdb->insert($wpdb->terms, ['term_id' => $id, 'name' => $name, 'slug' => sanitize_title($name)]);
    $wpdb->insert($wpdb->term_taxonomy, ['term_id' => $id, 'taxonomy' => 'category', 'description' => '']);
}
clean_term_cache([48, 68, 50], 'category');
$dir = wp_upload_dir()['basedir'] . '/app';
$url = "$site/wp-content/uploads/app";
wp_mkdir_p($dir);

// A page of w x h with a filled rectangle and a filled circle (l, t, r, b; 0xRRGGBB).
function picture($w, $h, $rect, $rectColor, $oval, $ovalColor) {
    $im = imagecreatetruecolor($w, $h);
    imagefill($im, 0, 0, 0xFFFFFF);
    imagefilledrectangle($im, $rect[0], $rect[1], $rect[2], $rect[3], $rectColor);
    imagerectangle($im, $rect[0], $rect[1], $rect[2], $rect[3], 0x000000);
    imagefilledellipse($im, ($oval[0] + $oval[2]) / 2, ($oval[1] + $oval[3]) / 2, $oval[2] - $oval[0], $oval[3] - $oval[1], $ovalColor);
    return $im;
}

function add_post($cat, $title, $html, $im, $png) {
    imagepng($im, $png);
    $id = wp_insert_post(['post_title' => $title, 'post_content' => $html, 'post_status' => 'publish',
        'post_category' => [$cat]], true);
    $image = wp_insert_attachment(['post_title' => $title, 'post_mime_type' => 'image/png',
        'post_status' => 'inherit'], $png, $id);
    set_post_thumbnail($id, $image);
}

add_post(1, 'Drawing your first shapes',
    "<h2>Shapes</h2>\n<p>Pick the <strong>rectangle</strong>, <strong>ellipse</strong> or <strong>polygon</strong> tool and drag on the page.</p>\n<ul>\n<li>Drag the handles to resize.</li>\n<li>Use the colour bar to fill the shape.</li>\n</ul>",
    picture(280, 400, [30, 40, 250, 200], 0x2196F3, [60, 220, 220, 380], 0xFF9800), "$dir/guide-shapes.png");
add_post(1, 'Working with layers',
    "<h2>Layers</h2>\n<p>Open the <em>layers</em> panel to add, hide, lock and reorder layers.</p>\n<p>Shapes can be dragged from one layer to another.</p>",
    picture(280, 400, [40, 60, 240, 340], 0x4CAF50, [90, 110, 190, 210], 0xFFEB3B), "$dir/guide-layers.png");

$models = [
    [48, 'Card mockup', 'card-mockup', 350, 500, [40, 60, 310, 300], 0x3F51B5, [100, 320, 250, 470], 0xE91E63],
    [68, 'Social media banner', 'social-banner', 850, 500, [50, 50, 500, 450], 0x009688, [550, 100, 800, 350], 0xFFC107],
    [50, 'Square flyer', 'square-flyer', 500, 500, [50, 50, 450, 250], 0x9C27B0, [150, 270, 350, 470], 0x8BC34A],
];
foreach ($models as [$cat, $title, $slug, $w, $h, $rect, $rectColor, $oval, $ovalColor]) {
    // data.dat as crdReadDataFile reads it: the page, a layer, then one shape per line.
    $lines = [
        ['Project' => ['um' => 'PX', 'pw' => "$w", 'ph' => "$h", 'mp' => 0]],
        ['Layer' => ['id' => 0, 'view' => 0, 'name' => 'Layer 1', 'lock' => false]],
        ['Rectangle' => ['points' => $rect, 'fill' => ['type' => 0, 'color' => $rectColor - 0x1000000],
            'stroke' => ['type' => 0, 'color' => -0x1000000], 'skw' => '2', 'id' => 0]],
        ['Circle' => ['points' => $oval, 'ctp' => 0, 'fill' => ['type' => 0, 'color' => $ovalColor - 0x1000000],
            'id' => 1]],
    ];
    $im = picture($w, $h, $rect, $rectColor, $oval, $ovalColor);
    ob_start();
    imagejpeg($im);
    $zip = new PharData("$dir/$slug.zip");
    $zip->addFromString('data.dat', implode("\n", array_map('json_encode', $lines)));
    $zip->addFromString('preview.jpg', ob_get_clean());
    $zip->addEmptyDir('bitmaps');
    unset($zip);
    rename("$dir/$slug.zip", "$dir/$slug.crd");
    add_post($cat, $title, "<p><a href=\"$url/$slug.crd\">Download $title</a></p>", $im, "$dir/$slug.png");
}
wp_insert_post(['post_type' => 'page', 'post_name' => 'ajuda', 'post_title' => 'Help', 'post_status' => 'publish',
    'post_content' => '<p>Help for the drawing app.</p>']);
EOF

ready && echo "site ready: $SITE"

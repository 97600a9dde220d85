<html><head><meta charset="utf-8"><title>校园资讯</title></head>
<body><h3>校园资讯</h3><ul><li><a href="detail.php?newsid=211">寒假安全提醒</a></li></ul></body></html>

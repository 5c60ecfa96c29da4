// The app appends "&dark" (or "&android&dark") to the query in night mode.
if (/[?&]dark(&|$)/.test(location.search)) document.body.className = 'dark';
